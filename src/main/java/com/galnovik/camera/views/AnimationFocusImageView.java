/*
 * Flashes a dark overlay over the preview as a focus cue: the constructor builds one sequential
 * alpha animation and startFocusAnimation replays it. The view stays VISIBLE at alpha 0, so it
 * keeps its place in the layout while showing nothing between flashes.
 */
package com.galnovik.camera.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationFocusImageView extends ImageView implements Animator.AnimatorListener {
	AnimatorSet flashAnimatorSet;

	public AnimationFocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setVisibility(VISIBLE);
		this.setAlpha(0.0f);
		this.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
		
		// Alpha climbs from 0 to 0.4 to 0.8 in two 100 ms steps, then falls back to 0 in 150 ms,
		// so one flash lasts 350 ms and ends fully transparent.
		flashAnimatorSet = new AnimatorSet();
		Animator anim1 = ObjectAnimator.ofFloat(this, "alpha", 0f, 0.4f);
		anim1.setDuration(100);
		Animator anim2 = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 0.8f);
		anim2.setDuration(100);
		Animator anim3 = ObjectAnimator.ofFloat(this, "alpha", 0.8f, 0.0f);
		anim3.setDuration(150);
		// The three steps run one after another rather than together.
		flashAnimatorSet.playSequentially(anim1, anim2, anim3);
		flashAnimatorSet.addListener(this);
	}

	public final void startFocusAnimation() {
		// A call made during a flash is ignored rather than restarting it.
		if (!flashAnimatorSet.isRunning()) {
			flashAnimatorSet.start();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
