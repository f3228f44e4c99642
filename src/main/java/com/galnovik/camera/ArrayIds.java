/*
 * Holds two raw integer resource ids as named constants.
 */
package com.galnovik.camera;

public final class ArrayIds {
	public static final int resIdOne = 2130968603;
	public static final int resIdTwo = 2130968604;
}
