/*
 * Drives the camera activity under Robolectric through the inputs a user and the system would give
 * it: clicks, keys, touches, back presses and intents. setUp registers one back camera, mounted
 * storage and the save service's binder, and writes a red and blue scene whose path it sets as a
 * system property. open starts the activity and waits for its queued background work; shoot and
 * waitFor then poll the main looper until lastSaveFilePath is stored. tearDown clears the
 * property, releases the static camera and turns the shared filter off, so later tests start
 * clean.
 */
package com.galnovik.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the camera screen does, on a device with a back camera, mounted storage and the save service
 * bound as Android would bind it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraScreenTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A default CameraInfo has facing 0, the back camera, and it is the only camera in these
		// tests.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// The service is created here and its binder registered, so the activity's bindService
		// connects to it as the system would.
		MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaSaveService.class), service.onBind(null));
		// Scene: left half red, right half blue.
		Bitmap scene = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		scene.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(scene).drawRect(400, 0, 800, 600, blue);
		File file = new File(app.getCacheDir(), "scene.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the later pixel checks start from exact red and blue.
			scene.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// tearDown clears this property so the scene does not carry over into other test classes.
		System.setProperty("camera.scene", file.getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("camera.scene");
		// The camera is held in a static, so it must be released between tests.
		CameraManager.releaseCamera();
		FilterConfig.getInstance().setFilterEnabled(false);
	}

	/** Starts the camera screen and lets its background look-up of the last file finish. */
	private MainActivity open(Intent intent) throws Exception {
		// setup runs create, start and resume; windowFocusChanged(true) then reports the window as
		// focused, as a shown screen would be.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup()
				.windowFocusChanged(true).get();
		CountDownLatch latch = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this countdown runs only after
		// the tasks the activity queued before it. The wait gives up after ten seconds without
		// failing, and idle then delivers those tasks' results on the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		latch.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private MainActivity open(int mode) throws Exception {
		// Initialises the store with the application before the static put writes the starting
		// mode. The tests use 1 for photo and 2 for square.
		PrefsStore.getInstance(app);
		PrefsStore.put("lastPosition", mode);
		return open(new Intent(app, MainActivity.class));
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 500 times with a 20 ms sleep, about ten seconds, running main-looper work
		// after each sleep. It returns without failing when time runs out, leaving the caller's
		// assertions to catch it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses the shutter and waits for the save to be reported. */
	private File shoot(MainActivity activity) throws Exception {
		activity.findViewById(ViewIds.shutterButton).performClick();
		// If the wait runs out the key is still null, and new File(null) throws
		// NullPointerException.
		waitFor(() -> PrefsStore.getString("lastSaveFilePath") != null);
		return new File(PrefsStore.getString("lastSaveFilePath"));
	}

	@Test
	public void screenOpensWithCameraServiceAndLastPhoto() throws Exception {
		// A JPEG placed in the storage folder before the start should be picked up as the last
		// saved file.
		File old = new File(CameraUtils.getStorageDir(), "old.jpg");
		old.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(old)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MainActivity activity = open(1);

		// The activity stores the screen width on start, and it must be above zero.
		assertTrue(PrefsStore.getInt("screenWidth", 0) > 0);
		assertNotNull(CameraManager.getCamera());
		assertNotNull(activity.saveService);
		assertEquals(old.getAbsolutePath(), PrefsStore.getString("lastSaveFilePath"));
	}

	@Test
	public void photoModeSavesJpegWithFilterExifAndScan() throws Exception {
		PrefsStore.getInstance(app);
		// Stored before the start so the activity reads filter 0 when it is created.
		PrefsStore.put("filterType", 0);
		MainActivity activity = open(1);
		File saved = shoot(activity);

		Camera.Size size = CameraManager.getCamera().getParameters().getPictureSize();
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The decoded file must have exactly the picture size set in the camera's parameters.
		assertEquals(size.width, picture.getWidth());
		assertEquals(size.height, picture.getHeight());
		assertEquals(CameraUtils.getPhotoDirectory(), saved.getParentFile());
		// Filter 0 on page 0 is the grey effect: red comes out grey.
		int pixel = picture.getPixel(10, 10);
		assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 10);
		// The turn is recorded as an EXIF orientation rather than in the pixels, which is why the
		// width and height above match the unrotated picture size.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
				new ExifInterface(saved.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		// Once the save is reported, the file's name is in neither of the application's pending or
		// recent lists.
		assertFalse(CameraApplication.getPendingNames().contains(saved.getName()));
		assertFalse(CameraApplication.getRecentPaths().contains(saved.getName()));
		// The first broadcast sent is the media scan for the saved file's uri.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	@Test
	public void squareModeSavesCentredSquareFromVolumeKey() throws Exception {
		MainActivity activity = open(2);
		// A volume-down key press takes the picture as the shutter does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(() -> PrefsStore.getString("lastSaveFilePath") != null);
		File saved = new File(PrefsStore.getString("lastSaveFilePath"));

		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(picture.getHeight(), picture.getWidth());
		// The centred crop keeps red on the left and blue on the right, split in the middle.
		int half = picture.getWidth() / 2;
		// Sampled 8 pixels either side of the centre; the 200 and 50 bounds allow for JPEG
		// softening near the colour edge.
		int left = picture.getPixel(half - 8, half);
		int right = picture.getPixel(half + 8, half);
		assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
		assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);
	}

	@Test
	public void captureIntentWritesToOutputUriAndReturnsIt() throws Exception {
		// "output" is the key of MediaStore.EXTRA_OUTPUT, and a file uri in the cache folder is
		// set to receive the picture.
		Uri output = Uri.fromFile(new File(app.getCacheDir(), "out.jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("output", output);
		MainActivity activity = open(intent);
		activity.findViewById(ViewIds.shutterButton).performClick();
		// Given a capture intent, the activity finishes after the shot instead of staying open.
		waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries OK and the same output uri, and the file there must decode.
		assertEquals(output, shadowOf(activity).getResultIntent().getData());
		assertNotNull(BitmapFactory.decodeFile(output.getPath()));
	}

	@Test
	public void storageNotMountedShowsDialogWhoseButtonFinishes() throws Exception {
		// Set to removed before the start, overriding the mounted state from setUp.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = open(1);

		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(ViewIds.dialogButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backTwiceSavesFilterAndExits() throws Exception {
		MainActivity activity = open(1);
		// Set directly, so the second back press has a known filter to store.
		activity.filterType = 2;
		activity.onBackPressed();
		// The first press only shows the exit hint and keeps the screen open.
		assertEquals(app.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The second press finishes the activity and stores the current filter under filterType.
		assertEquals(2, PrefsStore.getInt("filterType"));
	}

	@Test
	public void idleForTwoAndAHalfMinutesSleepsUntilTouched() throws Exception {
		MainActivity activity = open(1);
		long now = SystemClock.uptimeMillis();
		// One touch restarts the idle time from now.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 149 s is one second short of two and a half minutes, so no sleep screen has started yet;
		// the next second reaches 150 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(149));
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent sleep = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppSleepActivity.class.getName(), sleep.getComponent().getClassName());

		// The sleep screen is built from the started intent, and any touch on its window finishes
		// it.
		AppSleepActivity sleepActivity = Robolectric.buildActivity(AppSleepActivity.class, sleep).setup().get();
		sleepActivity.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(sleepActivity.isFinishing());
	}

	@Test
	public void thumbnailOpensGalleryAtSaveFolder() throws Exception {
		MainActivity activity = open(1);
		// Tapping the thumbnail opens the gallery activity, with the storage folder passed under
		// the GalleryPath extra.
		activity.findViewById(ViewIds.previewImage).performClick();

		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.galnovik.gallery.ui.MainActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(CameraUtils.getStorageDir().getPath(),
				gallery.getStringExtra("com.galnovik.camera.GalleryPath"));
	}
}
