/*
 * Handles a saved preview screenshot: it shows the screenshot as the captured image unless the
 * activity is finishing. It then settles the overlap with the full-resolution file of the same
 * name in the save directory.
 */
package com.galnovik.camera;

import android.graphics.Bitmap;

import com.galnovik.camera.callback.ScreenShotCallback;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.PrefsStore;
import com.icamera.log.Logger;

import java.io.File;

final class ScreenShotSavedListener implements ScreenShotCallback {


    final MainActivity activity;

    ScreenShotSavedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenShotSaved(Bitmap bitmap, String fileName) {

        Logger.logf("onScreenShotBitmapSaved setTakePhotoEnabled true");
        if (!CameraUtils.isActivityFinishing(activity)) {
            activity.modeController.showCapturedBitmap(bitmap);
        }
        String dest = CameraUtils.getSaveDir(null) + "/" + fileName;
        File saved = new File(dest);
        // While the name is in the pending set, the path is recorded as "lastSaveFilePath".
        // Otherwise an existing file at that path is deleted and the name is dropped from the
        // pending names.
        if (CameraApplication.getPendingNames().contains(fileName)) {
            PrefsStore.put("lastSaveFilePath", saved.getAbsolutePath());
            Logger.logf("The high resolution image is still generating.");
        } else {
            if (saved.exists() && saved.isFile()) {
                boolean res = saved.delete();
                CameraApplication.removePendingName(fileName);
                Logger.logf("The high resolution image generates faster than screenshot. Delete the cached file just after it generates. %s", res);
            }
        }
    }
}
