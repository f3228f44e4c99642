/*
 * Names the dimension resources used for layout; shutterSound holds a raw integer, while the
 * others refer to R.dimen entries.
 */
package com.galnovik.camera;

public final class DimenIds {
	public static final int shutterSound = 2131165184;
	public static final int controlHeight = R.dimen.control_height;
	public static final int indicatorHeight = R.dimen.indicator_height;
	public static final int filterPanelWidth = R.dimen.filter_panel_width;
	public static final int stripMargin = R.dimen.strip_margin;
	public static final int topBarHeight = R.dimen.top_bar_height;
	/**
	 * MainHandler subtracts one of these two offsets from the viewfinder height, chosen by camera
	 * mode 1 or 2.
	 */
	public static final int viewfinderOffsetModeOne = R.dimen.viewfinder_offset_mode_one;
	public static final int viewfinderOffsetModeTwo = R.dimen.viewfinder_offset_mode_two;
}
