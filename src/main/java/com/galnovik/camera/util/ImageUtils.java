package com.galnovik.camera.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {
	static {
		System.loadLibrary("jni-imageutils");
	}

	// ================================================================================
	// Native Methods
	// ================================================================================

	public static native boolean GeakCameraImageFilters(AssetManager mgr, Bitmap bitmap, int index,
			int params);

	/**
	 * Native blur is applied in place on the given bitmap.
	 */
	public static native void GeakStackBlur(Bitmap bmp, int radius);

	/**
	 * Crops the centred square of the bitmap and flips it vertically. The source bitmap is
	 * recycled when a new bitmap was created; if creation fails the source is returned.
	 */
	public static Bitmap centerCropSquare(final Bitmap bmp) {
		// Rotating 180 and then mirroring horizontally leaves a net vertical flip.
		Matrix m = new Matrix();
		m.postRotate(180);
		m.preScale(-1, 1);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		final int size = Math.min(width, height);

		// Offsets centre the square; for 640x480 the size is 480, x is 80 and y is 0.
		final int x = width > height ? (width - height) / 2 : 0;
		final int y = width > height ? 0 : (height - width) / 2;
		Bitmap ret = null;
		try {
			ret = Bitmap.createBitmap(bmp, x, y, size, size, m, true);
		} catch (OutOfMemoryError e) {
		}
		final Bitmap theBitmap = (ret == null ? bmp : ret);
		// The source is recycled only when a new bitmap was made, so callers must not use it
		// afterwards in that case.
		if (bmp != theBitmap) {
			bmp.recycle();
		}
		return theBitmap;
	}
}
