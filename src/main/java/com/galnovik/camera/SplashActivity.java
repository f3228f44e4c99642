package com.galnovik.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Launcher splash: loads the ad image off the UI thread and opens the camera after the splash
 * time; a left fling skips, a tap opens the ad when there is one.
 */
public class SplashActivity extends Activity {
	ImageView adImageView;
	Bitmap adBitmap;
	Handler handler = new SplashHandler(this);
	Object adInfo;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		adImageView = findViewById(R.id.splash_ad_image);
		gestureDetector = new GestureDetector(this, new SplashGestureListener(this));
		// Loaded off the UI thread so the splash appears at once.
		new Thread(new SplashAdLoader(this)).start();
		// Message 1 must match stopSplashTimer. 3000 ms is the splash time.
		handler.sendEmptyMessageDelayed(1, 3000L);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, which turns it into the fling and tap handling.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// A splash left early (fling, back) must not open the camera once more.
		stopSplashTimer();
		super.onDestroy();
	}

	void stopSplashTimer() {
		// Removes only pending messages with what 1. A message already being handled is not
		// affected.
		handler.removeMessages(1);
	}
}
