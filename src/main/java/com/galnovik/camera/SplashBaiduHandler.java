/*
 * On message 1, starts MainActivity and closes this activity; other message codes do nothing.
 */
package com.galnovik.camera;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashBaiduHandler extends Handler {
	final SplashBaiduActivity activity;

	SplashBaiduHandler(SplashBaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
