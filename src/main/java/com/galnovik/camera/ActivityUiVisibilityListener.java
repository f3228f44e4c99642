/*
 * Keeps the navigation bar hidden. Whenever the system reports the bar shown, it records that on
 * the activity and asks the activity to hide the bars again.
 */
package com.galnovik.camera;

import android.view.View;

final class ActivityUiVisibilityListener implements
		android.view.View.OnSystemUiVisibilityChangeListener {

	final BaseCameraActivity activity;

	ActivityUiVisibilityListener(BaseCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			activity.navigationVisible = true;
			activity.hideSystemBars();
		} else {
			activity.navigationVisible = false;
		}
	}
}
