/*
 * Names the view ids used by the camera screens and the dialog; the first four are raw integers,
 * and the rest refer to R.id entries.
 */
package com.galnovik.camera;

public final class ViewIds {
	public static final int resIdFirst = 2131230724;
	public static final int resIdSecond = 2131230723;
	public static final int resIdThird = 2131230721;
	public static final int resIdFourth = 2131230722;
	public static final int baseImage = R.id.base_image;
	public static final int blinkImage = R.id.blink_image;
	public static final int blinkTimer = R.id.blink_timer;
	public static final int bottomBar = R.id.bottom_bar;
	public static final int bottomView = R.id.bottom_view;
	public static final int cameraPreview = R.id.camera_preview;
	public static final int cameraScroller = R.id.camera_scroller;
	public static final int cameraSwitchButton = R.id.camera_switch_button;
	public static final int compositionLineCheck = R.id.composition_line_check;
	public static final int confactorView = R.id.confactor_view;
	public static final int controlsRoot = R.id.controls_root;
	public static final int countDownButton = R.id.count_down_button;
	public static final int countDownView = R.id.count_down_view;
	public static final int drawingView = R.id.drawing_view;
	public static final int filterChoiceView = R.id.filter_choice_view;
	public static final int filterHint = R.id.filter_hint;
	public static final int filterPageIndicator = R.id.filter_page_indicator;
	public static final int flashButton = R.id.flash_button;
	public static final int focusImageView = R.id.focus_image_view;
	/**
	 * modeButton and filterEntry resolve to the same id, as do thumbnailButton and shutterButton,
	 * so a lookup through either name of a pair returns the same view.
	 */
	public static final int modeButton = R.id.mode_button;
	public static final int modeLayout = R.id.mode_layout;
	public static final int optionsButton = R.id.options_button;
	public static final int optionsItem = R.id.options_item;
	public static final int optionsLayout = R.id.options_layout;
	public static final int previewImage = R.id.preview_image;
	public static final int slideBarFlashButton = R.id.slide_bar_flash_button;
	public static final int slideBarStub = R.id.slide_bar_stub;
	public static final int slideBarSwitchButton = R.id.slide_bar_switch_button;
	public static final int slideImage = R.id.slide_image;
	public static final int statusSlideBar = R.id.status_slide_bar;
	public static final int thumbnailButton = R.id.thumbnail_button;
	public static final int timerView = R.id.timer_view;
	public static final int topLayout = R.id.top_layout;
	/**
	 * LoadingDialog finds its button, message and title views by these three ids in its inflated
	 * layout.
	 */
	public static final int dialogButton = R.id.dialog_button;
	public static final int dialogMessage = R.id.dialog_message;
	public static final int dialogTitle = R.id.dialog_title;
	/** The filter entry is the bottom bar's mode button. */
	public static final int filterEntry = R.id.mode_button;
	/** The shutter is the bottom bar's middle button. */
	public static final int shutterButton = R.id.thumbnail_button;
}
