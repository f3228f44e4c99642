/*
 * Counts down from the seconds given to setCountDown. start shows the view and calls run, which
 * shows the remaining number and posts itself again a second later. At zero, run hides the view
 * and asks the listener for the capture. cancel drops the posted run, so the count stops without a
 * capture.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.camera.R;

/**
 * Shows the seconds left before a delayed shot, one a second; at zero the listener takes the
 * photo.
 */
public class CountDownView extends TextView implements Runnable {
	private CountDownListener listener;
	private int countDown;
	private int remaining;
	private boolean counting = false;

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 96);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
	}

	public final void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	public final void setCountDown(int seconds, boolean showToast) {
		countDown = seconds;
		if (showToast) {
			String text = seconds == 0 ? getResources().getString(R.string.count_down_off)
					: getResources().getString(R.string.count_down_on, seconds);
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A second start while counting is ignored.
	 */
	public final void start() {
		if (counting) {
			return;
		}
		counting = true;
		// The count is copied here, so a setCountDown during a count only changes the next one.
		remaining = countDown;
		setVisibility(View.VISIBLE);
		run();
	}

	public final void cancel() {
		removeCallbacks(this);
		counting = false;
		setVisibility(View.GONE);
	}

	public final boolean isCounting() {
		return counting;
	}

	@Override
	public void run() {
		// With a count of 0 the first run captures at once. With 3 the view shows 3, then 2, then
		// 1, and captures about three seconds after start.
		if (remaining <= 0) {
			cancel();
			listener.onCaptureRequested();
			return;
		}
		setText(String.valueOf(remaining));
		remaining--;
		postDelayed(this, 1000);
	}
}
