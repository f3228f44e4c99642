package com.galnovik.camera.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stands in for the ad service, which is not part of this build: no ad is loaded or opened, no
 * tip is shown and nothing is sent.
 */
public final class AdsHelper {

	public static void init(Context context) {
	}

	public static void showUserTips(Context context) {
	}

	/**
	 * No ad image.
	 */
	public static Bitmap loadAdImage(int position) {
		// Callers must handle null. SettingsFragment then leaves its ad image as the layout has
		// it.
		return null;
	}

	public static void openAd(Activity activity, Object adInfo) {
	}
}
