/*
 * Refreshes the flash icon of the activity's controls; ActivityCallbackListener.onCameraReset
 * posts it to the UI thread.
 */
package com.galnovik.camera;

final class FlashRefreshRunnable implements Runnable {
    final ActivityCallbackListener owner;
    FlashRefreshRunnable(ActivityCallbackListener ref) {
        owner = ref;
    }

    public void run() {
        owner.activity.modeController.updateFlashIcon();
    }


}
