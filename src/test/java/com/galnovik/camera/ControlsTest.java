/*
 * Tests the camera controls under Robolectric, each test first calling start to set up a back and
 * a front camera, each with a high-quality camcorder profile, plus mounted storage, the bound save
 * service and a starting mode before launching the activity. Time-based behaviour, such as
 * countdowns, the recording clock and the focus mark's hiding, is driven by advancing the main
 * looper in 100 ms steps. Touches and pinches are handed straight to the activity's onTouchEvent.
 * The camera and the preferences live in statics shared across tests and restarts, which is why
 * start releases the camera before each launch.
 */
package com.galnovik.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.PrefsStore;
import com.galnovik.camera.views.CameraPreview;
import com.galnovik.camera.views.CountDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * What the camera controls do, each from the camera screen's start on a device with two cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * Set by start and replaced on each call, so a test that starts twice works on the second
	 * activity and camera.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private CameraControlsFragment controls;
	private Camera camera;

	private void start(int mode) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Ids 0 and 1 get facing 0 and 1, the back and front constants of CameraInfo.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
			ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile
					.createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 4000000, 30, 640, 480, 3, 96000, 44100, 1));
		}
		// The camera is shared in a static; the one of an earlier test is let go.
		CameraManager.releaseCamera();
		Application app = RuntimeEnvironment.getApplication();
		// Registers a freshly set-up service's binder, so the activity's bindService connects as
		// it would on a device.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaSaveService.class),
				Robolectric.setupService(MediaSaveService.class).onBind(null));
		PrefsStore.getInstance(app);
		// Saving the photos is not part of these tests.
		ShadowPausedAsyncTask.overrideExecutor(save -> { });
		// lastPosition chooses the starting mode: these tests use 1 for photo and 0 for video.
		PrefsStore.put("lastPosition", mode);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs the work queued during setup before the controls and the camera are read.
		wait(0);
		controls = activity.modeController;
		camera = CameraManager.getCamera();
	}

	/** In steps, so that a view's second-by-second repost runs on time. */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idle();
		// For example, wait(2000) runs 20 steps of 100 ms, while wait(0) only runs what is already
		// due.
		for (int passed = 0; passed < millis; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The camera hands the picture over on the main looper once the shot's thread has run. */
	private static void assertOnePhotoMore(int photos) {
		// Polls up to 100 times at 20 ms each, letting the looper deliver the picture, and stops
		// as soon as the count changes. The assertion then needs exactly one new file.
		for (int i = 0; i < 100 && CameraUtils.getPhotoDirectory().list().length == photos; i++) {
			SystemClock.sleep(20);
			wait(0);
		}
		assertEquals(photos + 1, CameraUtils.getPhotoDirectory().list().length);
	}

	private View find(int id) {
		return activity.findViewById(id);
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both 0 with no meta state, and the event goes to the
		// activity, not through view dispatch.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers the given distance apart. */
	private void pinch(int action, float spacing) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// Pointer 0 stays at (0, 0) and pointer 1 sits at (spacing, 0), so the fingers are exactly
		// spacing apart.
		ids[1].id = 1;
		at[1].x = spacing;
		// Two pointers with no meta or button state, precision 1, and device, edge flags, source
		// and flags all 0.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void flashCyclesOnOffAutoAndIsOffForTheFrontCamera() {
		start(1);
		ImageView flash = (ImageView) find(ViewIds.flashButton);
		// From the starting state, three clicks are expected to go on, off, auto in that order.
		// Each step checks the camera parameter, the stored flashLightSate value and the icon's
		// resource.
		String[] modes = { "on", "off", "auto" };
		int[] icons = { DrawableIds.flashOn, DrawableIds.flashOff, DrawableIds.flashAuto };
		for (int i = 0; i < 3; i++) {
			flash.performClick();
			assertEquals(modes[i], camera.getParameters().getFlashMode());
			assertEquals(modes[i], PrefsStore.getString("flashLightSate"));
			assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
		}
		// With camera id 1, the front camera, stored and the icon refreshed, the button must be
		// disabled.
		PrefsStore.put("lastCameralId", 1);
		controls.updateFlashIcon();
		assertFalse(flash.isEnabled());
	}

	@Test
	public void countDownTakesThePhotoAtZeroAndATouchCancelsIt() {
		start(1);
		View button = find(ViewIds.countDownButton);
		View shutter = find(ViewIds.shutterButton);
		CountDownView count = (CountDownView) find(ViewIds.countDownView);
		button.performClick();
		// The first click sets three seconds; the third brings the setting back to off, stored as
		// 0 under countDownTime.
		assertEquals("Countdown: 3 s", ShadowToast.getTextOfLatestToast());
		button.performClick();
		button.performClick();
		assertEquals("Countdown off", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PrefsStore.getInt("countDownTime"));
		// A fourth click sets three seconds again for the shots below.
		button.performClick();
		shutter.performClick();
		assertEquals("3", count.getText().toString());
		// A touch up anywhere stops a running count, and no photo is taken.
		touch(MotionEvent.ACTION_UP, 10, 10);
		assertFalse(count.isCounting());
		shutter.performClick();
		// Two seconds in, the count shows 1 and no capture has started yet.
		wait(2000);
		assertEquals("1", count.getText().toString());
		assertFalse(activity.capturing);
		int photos = CameraUtils.getPhotoDirectory().list().length;
		// The third second reaches zero: the count view goes away and one photo is taken.
		wait(1000);
		assertEquals(View.GONE, count.getVisibility());
		assertOnePhotoMore(photos);
	}

	@Test
	public void optionsSwitchCompositionLinesAndOpenSettings() {
		start(1);
		View panel = find(ViewIds.optionsLayout);
		View lines = find(ViewIds.confactorView);
		find(ViewIds.optionsButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Each click flips hasCompositionLine and the lines' visibility.
		find(ViewIds.compositionLineCheck).performClick();
		assertTrue(PrefsStore.getBoolean("hasCompositionLine"));
		assertEquals(View.VISIBLE, lines.getVisibility());
		find(ViewIds.compositionLineCheck).performClick();
		assertEquals(View.GONE, lines.getVisibility());
		// A third click turns the lines back on, so the stored choice is true for the restarts
		// below.
		find(ViewIds.compositionLineCheck).performClick();
		// A touch down outside the panel closes it.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.GONE, panel.getVisibility());
		find(ViewIds.optionsButton).performClick();
		// The settings item closes the panel and starts SettingsActivity.
		find(ViewIds.optionsItem).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The stored choice shows the lines on the next start, on the thirds of the viewfinder.
		for (int mode : new int[] {1, 2}) {
			start(mode);
			lines = find(ViewIds.confactorView);
			assertTrue(lines.isShown());
			Rect viewfinder = ((CameraPreview) find(ViewIds.cameraPreview)).getPreviewRect();
			Bitmap drawn = Bitmap.createBitmap(lines.getWidth(), lines.getHeight(), Bitmap.Config.ARGB_8888);
			lines.draw(new Canvas(drawn));
			int y = 0;
			// Scans the column at x = 2 down to the first drawn pixel, the top horizontal line; if
			// nothing is drawn, getPixel throws at the bottom edge.
			while (Color.alpha(drawn.getPixel(2, y)) == 0) {
				y++;
			}
			// The first line must be within 1 px of one third of the viewfinder's height below its
			// top. For example, a viewfinder from 0 to 480 puts it at 160.
			assertEquals(viewfinder.top + viewfinder.height() / 3, y, 1);
		}
	}

	@Test
	public void tapFocusesThereShowsTheMarkAndTakesThePhoto() {
		start(1);
		// With touchTakePicture set, one tap both focuses and takes the photo.
		activity.touchTakePicture = true;
		View mark = find(ViewIds.drawingView);
		float x = find(ViewIds.cameraPreview).getWidth() / 2f, y = find(ViewIds.cameraPreview).getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The tap sets one focus area and one metering area and requests autofocus.
		assertEquals(1, camera.getParameters().getFocusAreas().size());
		assertEquals(1, camera.getParameters().getMeteringAreas().size());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertEquals(View.VISIBLE, mark.getVisibility());
		// A successful focus report starts the capture.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(activity.capturing);
		// One second later the focus mark is hidden again.
		wait(1000);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		// The first continuous move only drops the tap's request; the next shows the mark.
		AutoFocusMoveListener moves = new AutoFocusMoveListener(activity);
		moves.onAutoFocusMoving(true, camera);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		moves.onAutoFocusMoving(true, camera);
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	@Test
	public void pinchZoomsBetweenZeroAndMax() {
		start(1);
		// The first finger goes down at (0, 0), and the second at 100, then moves out to 200.
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		pinch(MotionEvent.ACTION_POINTER_DOWN, 100);
		pinch(MotionEvent.ACTION_MOVE, 200);
		// With the camera's default parameters zoom is unsupported, so only a toast appears.
		assertEquals("Zoom is not supported", ShadowToast.getTextOfLatestToast());
		Camera.Parameters params = camera.getParameters();
		// Zoom is marked supported, with a maximum of 30, both in the camera's parameters and in
		// CameraManager's static maxZoom, since the test expects both to be read.
		params.set("zoom-supported", "true");
		params.set("max-zoom", 30);
		camera.setParameters(params);
		CameraManager.maxZoom = 30;
		int width = find(ViewIds.cameraPreview).getWidth();
		// A spread of more than twice the preview width is expected to reach the maximum of 30,
		// 200 plus one and a half widths to give 15, and 100 to end at 0.
		int[] spacings = { 200 + 2 * width, 200 + 3 * width / 2, 100 };
		int[] zooms = { 30, 15, 0 };
		for (int i = 0; i < 3; i++) {
			pinch(MotionEvent.ACTION_MOVE, spacings[i]);
			assertEquals(zooms[i], camera.getParameters().getZoom());
		}
	}

	@Test
	public void turningTheDeviceTurnsIconsAndInVideoShowsTheSlideBar() {
		start(0);
		ControlsOrientationListener turns = new ControlsOrientationListener(controls, activity);
		// 80 degrees is expected to count as 90, with the flash and thumbnail icons turned by -90.
		turns.onOrientationChanged(80);
		assertEquals(90, controls.getOrientation());
		assertEquals(-90f, find(ViewIds.flashButton).getRotation(), 0);
		assertEquals(-90f, find(ViewIds.thumbnailButton).getRotation(), 0);
		View bar = find(ViewIds.statusSlideBar);
		// Turned sideways in video mode, the slide bar takes the place of the mode row.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, find(ViewIds.modeLayout).getVisibility());
		find(ViewIds.slideBarFlashButton).performClick();
		assertEquals("on", camera.getParameters().getFlashMode());
		// The shutter starts recording, which hides the slide bar's flash button.
		find(ViewIds.shutterButton).performClick();
		assertEquals(View.INVISIBLE, find(ViewIds.slideBarFlashButton).getVisibility());
		// After a second and a half of recording, the next tap stops it and brings the flash
		// button back.
		wait(1500);
		find(ViewIds.shutterButton).performClick();
		assertEquals(View.VISIBLE, find(ViewIds.slideBarFlashButton).getVisibility());
		// 265 degrees is expected to turn the bar to 180.
		turns.onOrientationChanged(265);
		assertEquals(180f, bar.getRotation(), 0);
		// Near upright, the bar goes away and the mode row comes back.
		turns.onOrientationChanged(10);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, find(ViewIds.modeLayout).getVisibility());
	}

	@Test
	public void shutterRecordsVideoAndTheThumbnailTakesAStill() {
		start(0);
		View shutter = find(ViewIds.shutterButton);
		View thumbnail = find(ViewIds.previewImage);
		TextView clock = (TextView) find(ViewIds.timerView);
		VideoRecorder recorder = VideoRecorder.getInstance();
		// The first tap starts recording and hides the flash button.
		shutter.performClick();
		assertTrue(recorder.isRecording());
		assertEquals(View.INVISIBLE, find(ViewIds.flashButton).getVisibility());
		wait(1000);
		// After one second the clock reads 00:01.
		assertEquals("00:01", clock.getText().toString());
		// A tap one second in leaves the recording running.
		shutter.performClick();
		assertTrue(recorder.isRecording());
		// While recording, the shutter (stop) and the thumbnail (still) stay on screen.
		assertTrue(shutter.isShown() && thumbnail.isShown());
		// The still hides the bottom row until the camera hands it over, then is saved; no gallery
		// opens.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int photos = CameraUtils.getPhotoDirectory().list().length;
		thumbnail.performClick();
		assertFalse(thumbnail.isShown() || shutter.isShown());
		assertOnePhotoMore(photos);
		assertTrue(shutter.isShown() && thumbnail.isShown());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Half a second later the shutter stops the recording: the .mp4 path becomes the last
		// save, the clock resets and the flash button returns.
		wait(500);
		shutter.performClick();
		assertFalse(recorder.isRecording());
		assertTrue(PrefsStore.getString("lastSaveFilePath").endsWith(".mp4"));
		assertEquals("00:00", clock.getText().toString());
		assertEquals(View.VISIBLE, find(ViewIds.flashButton).getVisibility());
		// With no recording running, the thumbnail opens the gallery.
		thumbnail.performClick();
		assertEquals(com.galnovik.gallery.ui.MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The one-hour limit stops the recording with its message.
		shutter.performClick();
		wait(1000);
		// The recorder's info listener gets the maximum-duration event as MediaRecorder would
		// deliver it.
		new RecorderInfoListener(recorder).onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		wait(0);
		assertFalse(recorder.isRecording());
		assertEquals("Recording reached its time limit", ShadowToast.getTextOfLatestToast());
		// Leaving right after the start: so short a recording cannot be stopped and is not kept.
		File folder = CameraUtils.getStorageDir();
		int videos = folder.list().length;
		shutter.performClick();
		// Pausing right after the start ends the recording and leaves no new file in the folder.
		controller.pause();
		assertFalse(recorder.isRecording());
		assertEquals(videos, folder.list().length);
		// Without its folder no recording starts, and the next tap tries again.
		controller.resume();
		// Moving the storage folder away must succeed, or the failed start below would prove
		// nothing.
		assertTrue(folder.renameTo(new File(folder.getParent(), "moved")));
		shutter.performClick();
		assertFalse(recorder.isRecording());
		assertEquals("Recording could not start", ShadowToast.getTextOfLatestToast());
	}
}
