package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that turns back by the device orientation so its icon stays upright.
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDegree(int degree) {
		// Turning by the negative angle undoes the device's turn: at 90 degrees the icon turns
		// -90.
		setRotation(-degree);
	}
}
