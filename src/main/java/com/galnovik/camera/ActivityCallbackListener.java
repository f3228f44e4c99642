/*
 * Relays camera lifecycle events to MainActivity. onCameraReset persists the camera id, re-applies
 * the picture size outside mode 0, hands the stored countdown to the activity and refreshes the
 * flash icon on the UI thread. onPreviewReady posts ShowViewRunnable.
 */
package com.galnovik.camera;

import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.PrefsStore;
import com.galnovik.camera.views.CameraEventListener;

final class ActivityCallbackListener implements CameraEventListener {

    final MainActivity activity;

    ActivityCallbackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraReset() {
        PrefsStore.put("lastCameralId", CameraManager.cameraId);
        if (activity.cameraMode != 0) {
            CameraManager.applyPictureSize();
        }
        final int countTime = PrefsStore.getInt("countDownTime", 0);
        activity.onAutoFocusMoving(countTime);
        // The id is stored above before this runs, so updateFlashIcon reads the new camera's id.
        activity.runOnUiThread(new FlashRefreshRunnable(this));
    }

    @Override
    public void onPreviewReady() {
        activity.runOnUiThread(new ShowViewRunnable(this));
    }
}
