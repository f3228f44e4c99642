/*
 * Names the layout ids from R in one class; activityMain is the only name that differs from its
 * file, camera_main.
 */
package com.galnovik.camera;

/**
 * Holds layout resource ids.
 */
public final class LayoutIds {
	public static final int activityMain = R.layout.camera_main;
	public static final int animationInOutImage = R.layout.animation_in_out_image;
	public static final int blinkTimer = R.layout.blink_timer;
	public static final int bottomDialog = R.layout.bottom_dialog;
	public static final int bottomView = R.layout.bottom_view;
}
