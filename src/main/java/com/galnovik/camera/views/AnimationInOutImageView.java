/*
 * Shows the latest capture thumbnail in two stacked image views: a base view holds the settled
 * image, and a slide view drops a new image in from above and then hands it to the base. The
 * animating flag and pendingBitmap tie slideInBitmap to onAnimationEnd, and BottomView reads
 * animating directly to decide whether it is ready.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.galnovik.camera.LayoutIds;
import com.galnovik.camera.ViewIds;

public class AnimationInOutImageView extends FrameLayout implements
		Animation.AnimationListener {

	RotateImageView slideImageView;
	RotateImageView baseImageView;
	TranslateAnimation slideAnimation;
	/**
	 * Image the base view takes when the current slide ends; a later slideInBitmap call overwrites
	 * it.
	 */
	Bitmap pendingBitmap;
	boolean animating = false;

	public AnimationInOutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.animationInOutImage, this, true);
		slideImageView = findViewById(ViewIds.slideImage);
		baseImageView = findViewById(ViewIds.baseImage);
	}

	public final void setOrientation(int degree) {
		slideImageView.setDegree(degree);
		baseImageView.setDegree(degree);
	}

	public final void showFinalBitmap(Bitmap bitmap) {
		slideImageView.setVisibility(View.GONE);
		baseImageView.setImageBitmap(bitmap);
	}

	public final void setPlaceholderResource(int resId) {
		slideImageView.setVisibility(View.GONE);
		slideImageView.setImageResource(resId);
		baseImageView.setImageResource(resId);
	}

	public final void slideInBitmap(Bitmap bitmap) {
		slideImageView.setVisibility(View.VISIBLE);
		if (slideAnimation == null) {
			// Built once and then reused: Y moves from minus one own height to zero over 300 ms,
			// and fill-after holds the slide view at the end position until it is hidden.
			slideAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideAnimation.setDuration(300L);
			slideAnimation.setFillAfter(true);
			slideAnimation.setAnimationListener(this);
		}

		this.pendingBitmap = bitmap;
		// During a slide only the pending image changes, so when the slide ends the base shows the
		// newest bitmap even though an older one was sliding in.
		if (this.animating) {
			return;
		}
		this.animating = true;
		slideImageView.setImageBitmap(bitmap);
		slideImageView.startAnimation(slideAnimation);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		baseImageView.setImageBitmap(pendingBitmap);
		slideImageView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

}
