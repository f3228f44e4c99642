/*
 * Reacts to continuous-focus movement (API 16 and up), but only outside mode 0 and only while
 * FilterConfig is not busy. A move start with focusPending set resets focus instead. Otherwise a
 * start draws the indicator at the preview's focus point and an end calls setFocusVisible(true).
 */
package com.galnovik.camera;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.hardware.Camera;

import com.galnovik.camera.util.FilterConfig;

@TargetApi(16)
final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {

    final MainActivity activity;

    AutoFocusMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        if (activity.cameraMode != 0) {
            if (FilterConfig.getInstance().isBusy()) {
                return;
            }
            // Checked before the plain start case so that a pending focus request wins over
            // drawing the indicator.
            if (start && activity.focusPending) {
                MainActivity.resetFocus(activity);
                return;
            }
            if (start) {
                if (activity.drawingView != null) {
                    PointF pf = activity.cameraPreview.getFocusPoint();
                    activity.drawingView.showFocusAt(pf);

                }
            } else if (activity.drawingView != null) {
                activity.drawingView.setFocusVisible(true);

            }
        }
    }
}
