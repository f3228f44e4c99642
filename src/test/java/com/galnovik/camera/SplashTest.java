/*
 * Drives the splash screens on Robolectric's paused main looper, advancing fake time to check when
 * each one starts MainActivity and finishes. idle moves the clock, assertOpensCamera checks the
 * next started activity and that the splash is finishing, and touch feeds single-pointer events at
 * y 500. The tests cover the timed path with no ad, a fling that skips at once, taps with and
 * without adInfo set, and the second splash activity's timer.
 */
package com.galnovik.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * idleFor runs each main-looper task that falls due within the span and moves the fake clock
	 * forward by it.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertOpensCamera(Activity activity) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Arguments are downTime, eventTime, action, x, y and meta state; downTime stays 0, so every
	 * event in a gesture shares one start.
	 */
	private static void touch(Activity activity, int action, long time, float x) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 500, 0));
	}

	@Test
	public void splashLoadsNoAdThenOpensCamera() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The message with what 2 is posted by work that the fake clock does not drive, so the
		// test polls in real time, up to 100 tries of 20 ms (2 s), before moving the looper.
		for (int i = 0; i < 100 && !splash.handler.hasMessages(2); i++) {
			Thread.sleep(20);
		}
		// At 1 s no ad image is set and nothing has started; 2.5 s more, 3.5 s in all, lets the
		// timer open the camera.
		idle(1000);
		assertNull(splash.adImageView.getDrawable());
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(2500);
		assertOpensCamera(splash);
	}

	@Test
	public void flingSkipsAndTapOpensOnlyAnAd() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		// x falls from 600 to 150 within 50 ms, a fast leftward fling that opens the camera at
		// once without waiting for the timer.
		touch(splash, MotionEvent.ACTION_DOWN, 0, 600);
		touch(splash, MotionEvent.ACTION_MOVE, 20, 400);
		touch(splash, MotionEvent.ACTION_MOVE, 40, 200);
		touch(splash, MotionEvent.ACTION_UP, 50, 150);
		assertOpensCamera(splash);
		// After destroy, 5 s of fake time must not make the pending timer start a second activity.
		controller.pause().stop().destroy();
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// A tap with no ad changes nothing; with an ad it stops the timer.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		touch(splash, MotionEvent.ACTION_DOWN, 0, 300);
		touch(splash, MotionEvent.ACTION_UP, 50, 300);
		// Without an ad the tap leaves the message with what 1 still queued.
		assertTrue(splash.handler.hasMessages(1));
		// Setting the field directly makes the next tap an ad tap; no activity starts within 5 s
		// afterward, so that tap stopped the timer.
		splash.adInfo = "ad";
		touch(splash, MotionEvent.ACTION_DOWN, 1000, 300);
		touch(splash, MotionEvent.ACTION_UP, 1050, 300);
		idle(5000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void otherNetworkSplashOpensCamera() {
		SplashBaiduActivity splash = Robolectric.buildActivity(SplashBaiduActivity.class).setup().get();
		// 3 s of fake time is enough for this splash to open the camera.
		idle(3000);
		assertOpensCamera(splash);
	}
}
