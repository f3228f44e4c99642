package com.galnovik.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dark screen shown over the camera after a long idle time; a touch closes it and the camera is
 * back.
 */
public class AppSleepActivity extends Activity {

	/**
	 * Started on top of the camera in the same task, so finishing this screen brings the camera
	 * back.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AppSleepActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch wakes the screen. Returning true consumes the event, so it goes nowhere else.
		finish();
		return true;
	}
}
