/*
 * Handles gestures on the splash screen. A strong leftward fling skips to MainActivity, and a tap
 * opens the ad when one is loaded and stops the splash timer.
 */
package com.galnovik.camera;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galnovik.camera.ads.AdsHelper;
import com.icamera.log.Logger;

final class SplashGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SplashActivity activity;

	SplashGestureListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// The fling counts when the finger moves left by more than 100 pixels and more than it
		// moves vertically, with a horizontal speed above 50 that beats the vertical speed. For
		// example, going from x 500 to x 300 with 40 of vertical drift gives fx 200 and passes.
		float fx = e1.getX() - e2.getX();
		float fy = e1.getY() - e2.getY();
		if (fx > 100 && Math.abs(velocityX) > 50 && fx > Math.abs(fy)
				&& Math.abs(velocityX) > Math.abs(velocityY)) {
			// this is the fling gesture
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
			return true;
		}

		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		Logger.log("click first screen ads imageview.");
		if (activity.adInfo != null) {
			// 启动广告
			AdsHelper.openAd(activity, activity.adInfo);
			activity.stopSplashTimer();
		}
		return super.onSingleTapUp(e);
	}
}
