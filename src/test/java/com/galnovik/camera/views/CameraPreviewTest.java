/*
 * Drives MainActivity's camera screen under Robolectric with native graphics, two shadow cameras
 * and the bound MediaSaveService. It checks the filter grid, page and mode swipes, camera
 * switching and photo capture. setUp resets static camera and filter state and starts the activity
 * through start, which hands the preview a surface and draws one frame. Photo saves are queued in
 * saves by the overridden AsyncTask executor, so shoot returns a file whose bytes are not yet
 * written and runSaves writes them on demand. This lets tests look at the screen between capture
 * and save. Many checks hold only after draw, because the preview completes page loads and camera
 * switches in onDrawFrame.
 */
package com.galnovik.camera.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.camera.MainActivity;
import com.galnovik.camera.MediaSaveService;
import com.galnovik.camera.R;
import com.galnovik.camera.ViewIds;
import com.galnovik.camera.animation.FlipAnimation;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraPreviewTest {
	/**
	 * Copy-on-write because shoot polls its size from the test thread while saves are added from
	 * elsewhere, and runSaves removes entries while iterating.
	 */
	private final List<Runnable> saves = new CopyOnWriteArrayList<>();
	private MainActivity activity;
	private CameraPreview preview;
	private CameraFilterChoiceGrideView grid;

	@Before
	public void setUp() {
		// CameraManager and FilterConfig are static and keep state between tests, so both are
		// reset before each one.
		CameraManager.releaseCamera();
		FilterConfig.getInstance().setFilterEnabled(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Facing equals id: 0 is the back constant and 1 the front, so the switch test goes from
		// back to front.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		// Saves wait until runSaves.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		// Android binds the save service; Robolectric only hands over a binder it is given.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaSaveService.class),
				Robolectric.setupService(MediaSaveService.class).onBind(null));
		start(null);
	}

	private void start(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		preview = activity.findViewById(ViewIds.cameraPreview);
		grid = activity.findViewById(ViewIds.filterChoiceView);
		// There is no real GL surface, so the renderer callbacks are called by hand with a null GL
		// and the preview's laid-out size.
		preview.onSurfaceCreated(null, null);
		preview.onSurfaceChanged(null, preview.getWidth(), preview.getHeight());
		draw();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void draw() {
		preview.onDrawFrame(null);
		idle();
	}

	/**
	 * Only DOWN uses fromX; MOVE and UP use toX, so equal ends make a tap; all events carry time
	 * 0.
	 */
	private void swipe(float fromX, float toX, float y) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int action : actions) {
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					action == MotionEvent.ACTION_DOWN ? fromX : toX, y, 0));
		}
		idle();
	}

	/**
	 * The same click opens and closes the grid, so each call toggles it.
	 */
	private void openGrid() {
		assertTrue(activity.findViewById(ViewIds.filterEntry).isShown());
		activity.findViewById(ViewIds.filterEntry).performClick();
		idle();
	}

	private int mode() {
		return FilterConfig.getInstance().getCameraMode();
	}

	/** Presses the shutter and returns the photo file, whose save waits in saves. */
	private File shoot() throws Exception {
		// The shutter work queues its save off the test thread, so the loop waits up to 500 tries
		// of 10 ms for saves to grow; the returned .jpg already exists before its save runs.
		int queued = saves.size();
		activity.findViewById(ViewIds.shutterButton).performClick();
		for (int i = 0; i < 500 && saves.size() == queued; i++) {
			Thread.sleep(10);
		}
		idle();
		return CameraUtils.getPhotoDirectory().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
	}

	/**
	 * Each save is removed before it runs, so a later call does not run it again.
	 */
	private void runSaves() {
		for (Runnable save : saves) {
			saves.remove(save);
			save.run();
		}
		idle();
	}

	@Test
	public void filterEntryOpensGridAndBackOrEntryClosesIt() {
		View dots = activity.findViewById(ViewIds.filterPageIndicator);
		assertTrue(activity.findViewById(ViewIds.filterHint).isShown());
		openGrid();
		assertEquals(View.VISIBLE, grid.getVisibility());
		// One page holds nine filters.
		assertEquals(9, grid.getCount());
		assertTrue(FilterConfig.getInstance().isFilterEnabled());
		assertTrue(dots.isShown());
		activity.onBackPressed();
		idle();
		assertNotEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(dots.isShown());
		openGrid();
		assertEquals(View.VISIBLE, grid.getVisibility());
		// A second openGrid closes the grid and turns filtering off again.
		openGrid();
		assertNotEquals(View.VISIBLE, grid.getVisibility());
		assertFalse(FilterConfig.getInstance().isFilterEnabled());
		assertFalse(dots.isShown());
		// The first tap told the hint off for good: a new camera screen shows none.
		start(null);
		assertFalse(activity.findViewById(ViewIds.filterHint).isShown());
	}

	/** On a screen wider than the 3:4 preview. */
	@Test
	@Config(qualifiers = "w480dp-h560dp")
	public void tappedCellIsTheFilterOfTheNextPhoto() throws Exception {
		// Equal swipe ends make a tap at the centre of cell 2, which selects filter 2, stores it
		// under filterType and closes the grid.
		openGrid();
		// All nine filters lie on the screen, none cut off at its bottom.
		assertEquals(9, grid.getChildCount());
		View cell = grid.getChildAt(2);
		// Cell positions are relative to the grid, so the grid's own left and top are added to get
		// activity coordinates.
		float x = grid.getLeft() + cell.getLeft() + cell.getWidth() / 2f;
		float y = grid.getTop() + cell.getTop() + cell.getHeight() / 2f;
		swipe(x, x, y);
		assertEquals(2, FilterConfig.getInstance().getFilterType());
		assertEquals(2, PrefsStore.getInt("filterType"));
		assertNotEquals(View.VISIBLE, grid.getVisibility());
		File photo = shoot();
		runSaves();
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The centre pixel of the decoded saved JPEG is the one tested.
		int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// The stand-in's filter 2 of page 0 warms the grey scene.
		assertTrue(Color.red(pixel) > Color.blue(pixel) + 40);
	}

	@Test
	public void swipesOnOpenGridTurnPages() {
		openGrid();
		FilterPageIndicator indicator = activity.findViewById(ViewIds.filterPageIndicator);
		// Swipes run through the middle of the grid's height so they land on the grid, not on the
		// preview.
		float y = grid.getTop() + grid.getHeight() / 2f;
		String[][] names = {activity.getResources().getStringArray(R.array.filter_names_first),
				activity.getResources().getStringArray(R.array.filter_names_second)};
		for (int page : new int[] {1, 0}) {
			// Page 1 is reached by a swipe from x 600 to 100, and page 0 by the reverse.
			swipe(page == 1 ? 600 : 100, page == 1 ? 100 : 600, y);
			// hidden until the GL thread has loaded the page
			assertNotEquals(View.VISIBLE, grid.getVisibility());
			// The draw runs the queued page load, after which the grid shows the new page's names
			// again.
			draw();
			assertEquals(View.VISIBLE, grid.getVisibility());
			assertEquals(page, FilterConfig.getInstance().getFilterPageNum());
			assertEquals(names[page][0], grid.getItemAtPosition(0));
			// Only the indicator dot at the current page index is selected.
			assertTrue(indicator.getChildAt(page).isSelected());
			assertFalse(indicator.getChildAt(1 - page).isSelected());
		}
	}

	@Test
	public void swipesOnPreviewChangeModes() {
		// Leftward preview swipes raise the mode and stop at 2, where the preview rect is square;
		// rightward swipes lower it and stop at 0, so from 2 they give 1, 0, 0.
		swipe(600, 100, 500);
		assertEquals(2, mode());
		Rect square = preview.getPreviewRect();
		assertEquals(square.width(), square.height());
		swipe(600, 100, 500);
		assertEquals(2, mode());
		for (int expected : new int[] {1, 0, 0}) {
			swipe(100, 600, 500);
			assertEquals(expected, mode());
		}
		// Started for ACTION_IMAGE_CAPTURE, a rightward swipe ends in mode 1 and a leftward one
		// then in mode 2.
		start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		swipe(100, 600, 500);
		assertEquals(1, mode());
		swipe(600, 100, 500);
		assertEquals(2, mode());
	}

	@Test
	public void switchButtonFlipsToTheOtherCamera() {
		openGrid();
		// The switch starts a FlipAnimation, marks the camera unavailable and hides the grid until
		// the next draw completes it.
		activity.findViewById(ViewIds.cameraSwitchButton).performClick();
		assertTrue(preview.getAnimation() instanceof FlipAnimation);
		assertFalse(preview.isCameraAvailable());
		assertNotEquals(View.VISIBLE, grid.getVisibility());
		draw();
		// After the draw, the static cameraId is 1 and is saved under lastCameralId.
		assertEquals(1, CameraManager.cameraId);
		assertEquals(1, PrefsStore.getInt("lastCameralId"));
		assertTrue(preview.isCameraAvailable());
		// The flash button is disabled for camera 1, which setUp made front facing.
		assertFalse(activity.findViewById(ViewIds.flashButton).isEnabled());
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void captureShowsPreviewScreenshotUntilPhotoIsSaved() throws Exception {
		File photo = shoot();
		// Before any draw, no preview screenshot exists in the cache folder under the photo's file
		// name.
		File shot = new File(CameraUtils.getCacheDir(activity), photo.getName());
		assertFalse(shot.exists());
		ImageView thumbnail = activity.findViewById(ViewIds.slideImage);
		Drawable before = thumbnail.getDrawable();
		// The draw writes that screenshot, records its path as lastSaveFilePath and puts a new
		// drawable on the thumbnail, while the real save still waits in saves.
		draw();
		assertTrue(shot.length() > 0);
		assertEquals(shot.getAbsolutePath(), PrefsStore.getString("lastSaveFilePath"));
		assertNotSame(before, thumbnail.getDrawable());
		// Running the save writes the photo and deletes the cached screenshot.
		runSaves();
		assertFalse(shot.exists());
		assertTrue(photo.length() > 0);
		// The next photo slides in over the thumbnail as the first did.
		shoot();
		// No idle follows the frame, so the thumbnail must already be shown once onDrawFrame
		// returns.
		preview.onDrawFrame(null);
		assertTrue(thumbnail.isShown());
	}
}
