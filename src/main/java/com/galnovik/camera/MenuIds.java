/*
 * Holds three raw integer resource ids as named constants.
 */
package com.galnovik.camera;

public final class MenuIds {
	public static final int bottomStrip = 2131296333;
	public static final int resIdSecond = 2131296351;
	public static final int resIdThird = 2131296334;
}
