package com.galnovik.camera;

/**
 * Holds fixed integer resource ids.
 */
public final class ViewIds {
	public static final int resIdFirst = 2131230724;
	public static final int resIdSecond = 2131230723;
	public static final int resIdThird = 2131230721;
	public static final int resIdFourth = 2131230722;
}
