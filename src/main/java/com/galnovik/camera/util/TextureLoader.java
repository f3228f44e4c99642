package com.galnovik.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.icamera.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an asset image into a 2D texture on the GL thread.
 */
public final class TextureLoader {

	/**
	 * Returns the texture name, or -1 when the asset cannot be read, which FilterRenderer treats
	 * as no map.
	 */
	public static int load(Context context, String asset) {
		// Returns -1 both when the asset cannot be opened and when it cannot be decoded.
		Bitmap bitmap;
		try {
			InputStream in = context.getAssets().open(asset);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			Logger.error("texture not loaded: " + asset);
			return -1;
		}
		// decodeStream gives null for data it cannot decode, and that is treated like an
		// unreadable asset.
		if (bitmap == null) {
			return -1;
		}
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping with no mipmaps lets GLES 2.0 sample textures whose sides are not powers of
		// two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// The pixels are already in the texture, so the bitmap can be recycled.
		bitmap.recycle();
		return texture[0];
	}
}
