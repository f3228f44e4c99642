/*
 * Loads the splash ad image into the activity, then sends message 2 after 450 ms so that
 * SplashHandler fades the image in.
 */
package com.galnovik.camera;

import com.galnovik.camera.ads.AdsHelper;

final class SplashAdLoader implements Runnable {
	final SplashActivity activity;

	SplashAdLoader(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.adBitmap = AdsHelper.loadAdImage(0);
		activity.handler.sendEmptyMessageDelayed(2, 450L);
	}
}
