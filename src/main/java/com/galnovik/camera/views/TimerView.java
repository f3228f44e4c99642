/*
 * startTimer records the uptime and calls run, which shows the whole seconds elapsed as mm:ss and
 * posts itself again a second later. stopTimer removes the pending run and shows 00:00.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Recording clock: minutes and seconds since startTimer, updated every second.
 */
public class TimerView extends TextView implements Runnable {
	private long startTime;

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("00:00");
	}

	public final void startTimer() {
		removeCallbacks(this);
		startTime = SystemClock.uptimeMillis();
		run();
	}

	public final void stopTimer() {
		removeCallbacks(this);
		setText("00:00");
	}

	@Override
	public void run() {
		// For example, 95 seconds elapsed shows 01:35. Minutes are not wrapped at an hour.
		long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
		setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
		postDelayed(this, 1000);
	}
}
