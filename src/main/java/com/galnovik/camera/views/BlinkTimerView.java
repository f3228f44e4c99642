/*
 * Pairs a blinking indicator with a TimerView: startBlink shows and starts the frame animation and
 * starts the timer, and stopBlink stops and hides the animation and stops the timer.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.camera.DrawableIds;
import com.galnovik.camera.LayoutIds;
import com.galnovik.camera.ViewIds;

public class BlinkTimerView extends LinearLayout {
	ImageView blinkImage;
	private AnimationDrawable blinkAnimation;
	TimerView timerView;

	public BlinkTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.blinkTimer, this, true);
		blinkImage = findViewById(ViewIds.blinkImage);
		timerView = findViewById(ViewIds.timerView);
		blinkImage.setVisibility(View.GONE);
		blinkImage.setImageResource(DrawableIds.blinkAnimation);
		// The cast assumes the resource inflates to an AnimationDrawable, otherwise construction
		// throws ClassCastException; the image stays hidden until startBlink.
		blinkAnimation = (AnimationDrawable) blinkImage.getDrawable();

	}

	public final void stopBlink() {
		if (blinkAnimation != null) {
			blinkAnimation.stop();
			blinkImage.setVisibility(View.GONE);
		}
		// The timer is stopped even when there is no animation.
		timerView.stopTimer();
	}

	public final void startBlink() {
		if (blinkAnimation != null) {
			blinkImage.setVisibility(View.VISIBLE);
			blinkAnimation.start();
		}
		timerView.startTimer();
	}
}
