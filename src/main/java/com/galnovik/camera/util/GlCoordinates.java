package com.galnovik.camera.util;

/**
 * Quads of four 2D points in triangle-strip order (bottom left, bottom right, top left, top right),
 * eight floats each to fit the 32-byte buffers of BaseGLSurfaceView.
 */
public final class GlCoordinates {
	/** Whole surface, for the offscreen pass. */
	public static final float[] vertices = {
			-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f
	};
	/** Whole surface, for the pass to the screen. */
	public static final float[] drawCoords = {
			-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f
	};
	/** The back sensor lies turned 90 degrees, so its frame is turned upright. */
	public static final float[] textureCoordsBack = {
			1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f
	};
	/** The front frame is turned upright and mirrored. */
	public static final float[] textureCoordsFront = {
			1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f
	};
	/** This front sensor lies turned the other way round. */
	public static final float[] textureCoordsFrontNexus6 = {
			0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f
	};

	/**
	 * Texture coordinates of the full width and the height from start to start + length, for
	 * example (0.125, 0.75) gives the middle three quarters.
	 */
	public static float[] rangeCoords(float start, float length) {
		// The t value rises from start at the bottom edge to start + length at the top. Values
		// outside 0..1 are passed through as given.
		return new float[] {
				0.0f, start, 1.0f, start, 0.0f, start + length, 1.0f, start + length
		};
	}
}
