package com.galnovik.camera.callback;

import android.graphics.Bitmap;

/**
 * Told when the preview screenshot of a capture is saved under the photo's file name.
 */
public interface ScreenShotCallback {
	/**
	 * fileName is the photo's name, so the screenshot can be matched to its photo.
	 */
	void onScreenShotSaved(Bitmap bitmap, String fileName);
}
