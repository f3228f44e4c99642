/*
 * Gives drawable ids from the generated R class readable names in one class. Each field holds its
 * R id unchanged, so callers can use either name for the same resource.
 */
package com.galnovik.camera;

/**
 * Holds drawable resource ids.
 */
public final class DrawableIds {
	/**
	 * Countdown icons for the off, three and five presets.
	 */
	public static final int countDownFive = R.drawable.count_down_five;
	public static final int countDownOff = R.drawable.count_down_off;
	public static final int countDownThree = R.drawable.count_down_three;
	/**
	 * Flash icons for auto, off and on.
	 */
	public static final int flashAuto = R.drawable.flash_auto;
	public static final int flashOff = R.drawable.flash_off;
	public static final int flashOn = R.drawable.flash_on;
	public static final int blinkAnimation = R.drawable.blink_animation;
	public static final int modeIcon = R.drawable.mode_icon;
	public static final int modeIconAlternate = R.drawable.mode_icon_alternate;
	/**
	 * Thumbnail icons and their mask, each a separate id.
	 */
	public static final int thumbnailIconActive = R.drawable.thumbnail_icon_active;
	public static final int thumbnailIconBusy = R.drawable.thumbnail_icon_busy;
	public static final int thumbnailIconDefault = R.drawable.thumbnail_icon_default;
	public static final int thumbnailMask = R.drawable.thumbnail_mask;
	public static final int thumbnailPlaceholder = R.drawable.thumbnail_placeholder;
	public static final int videoPlayButton = R.drawable.video_play_button;
}
