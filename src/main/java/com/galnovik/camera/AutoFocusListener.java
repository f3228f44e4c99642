/*
 * Handles one-shot autofocus results: it stops the focus run and shows the focus indicator with
 * the outcome. For touch-to-capture it then starts the countdown or takes the photo.
 */
package com.galnovik.camera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {

    final MainActivity activity;

    AutoFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        camera.cancelAutoFocus();
        if (activity.drawingView != null) {
            activity.drawingView.setFocusVisible(success);
        }
        if (activity.touchTakePicture) {
            activity.modeController.resetCountDown();
        }

    }
}
