package com.galnovik.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash for the other ad network. Its SDK is not part of this build: it has no ad to show, so the
 * camera follows after the splash time.
 */
public class SplashBaiduActivity extends Activity {
	Handler handler = new SplashBaiduHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The same 3000 ms as the other splash. Message 1 must match the removal in onDestroy.
		handler.sendEmptyMessageDelayed(1, 3000L);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		super.onDestroy();
	}
}
