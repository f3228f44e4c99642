/*
 * Holds one raw integer color resource id as a named constant.
 */
package com.galnovik.camera;

public final class ColorIds {
	public static final int resIdMain = 2131099648;
}
