package com.galnovik.camera;

/**
 * Holds a fixed integer resource id.
 */
public final class DimenIds {
	public static final int resIdMain = 2131165184;
}
