/*
 * Runs the splash timing steps. Message 1 moves on to MainActivity and closes the splash, and
 * message 2 shows the loaded ad bitmap with a 400 ms decelerating fade-in.
 */
package com.galnovik.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

final class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} else if (msg.what == 2) {
			// The ad appears only if both the view and the bitmap exist, so a failed image load
			// leaves the view blank.
			if (activity.adImageView != null && activity.adBitmap != null) {
				activity.adImageView.setImageBitmap(activity.adBitmap);

				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				alpha.setDuration(400);
				alpha.setInterpolator(new DecelerateInterpolator());
				activity.adImageView.startAnimation(alpha);
			}
		}

	}
}
