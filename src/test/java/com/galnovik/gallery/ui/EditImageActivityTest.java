/*
 * Exercises EditImageActivity's load, crop, rotate, flip, confirm, reset, cancel and save on a
 * 200x100 JPEG with red, green, blue and white quadrants. edit writes that picture, optionally
 * tags an EXIF orientation, initialises the shared ImageLoader and builds the editor. It then
 * polls until loadedBitmap is set. corners maps a pixel near each corner to the nearest of the
 * four colours and joins their indices into a four-digit string, so each layout check is a string
 * compare. click asserts each view is shown before clicking it and runs the main looper afterward,
 * so each tap sees the state left by the one before. Saves report back asynchronously, so
 * waitFinished polls until the activity is finishing.
 */
package com.galnovik.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galnovik.camera.R;
import com.galnovik.gallery.cropper.CropImageView;
import com.galnovik.gallery.imageloader.core.ImageLoader;
import com.galnovik.gallery.imageloader.core.ImageLoaderConfigBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
	/**
	 * Each test gets a fresh folder that is deleted afterward; the picture and the editor's saved
	 * copies land there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Quadrants of the 200x100 test picture: left-top, right-top, left-bottom, right-bottom. */
	private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

	/** Writes the picture (with an EXIF orientation unless 0) and opens the loaded editor on it. */
	private EditImageActivity edit(int orientation) throws Exception {
		// Every call writes the same name, so a later edit overwrites the earlier picture while
		// saved copies stay beside it.
		File picture = new File(folder.getRoot(), "p.jpg");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < 4; i++) {
			canvas.save();
			// Quadrant i spans x from (i % 2)*100 and y from (i / 2)*50, each 100 by 50; i = 3
			// gives 100,50 to 200,100, the white right-bottom.
			canvas.clipRect(i % 2 * 100, i / 2 * 50, i % 2 * 100 + 100, i / 2 * 50 + 50);
			canvas.drawColor(COLOURS[i]);
			canvas.restore();
		}
		FileOutputStream out = new FileOutputStream(picture);
		// Quality 100 keeps compression shifts small at the sampled corners.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		if (orientation != 0) {
			// ExifInterface rewrites the file with the orientation tag; with 0 no tag is written.
			ExifInterface exif = new ExifInterface(picture.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
			exif.saveAttributes();
		}
		// The gallery, which opens the editor, has set the image loader up.
		ImageLoader.getInstance().init(new ImageLoaderConfigBuilder(RuntimeEnvironment.getApplication()).build());
		Intent intent = new Intent().putExtra("path", picture.getPath());
		EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
		// Loading finishes off the main thread, so each of up to 500 rounds sleeps 10 ms and then
		// runs the main looper.
		for (int i = 0; i < 500 && activity.loadedBitmap == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int... ids) {
		for (int id : ids) {
			assertTrue(activity.findViewById(id).isShown());
			activity.findViewById(id).performClick();
			idle();
		}
	}

	/** Index in COLOURS of the colour nearest to the pixel. */
	private static int colour(Bitmap bitmap, int x, int y) {
		// Starts from red, index 0, and switches only to a strictly nearer colour, so ties stay
		// with the lower index.
		int pixel = bitmap.getPixel(x, y);
		int best = 0;
		for (int i = 1; i < 4; i++) {
			if (distance(pixel, COLOURS[i]) < distance(pixel, COLOURS[best])) {
				best = i;
			}
		}
		return best;
	}

	private static int distance(int a, int b) {
		// Sum of absolute RGB differences, with alpha ignored; red to white is 0 + 255 + 255 =
		// 510.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b));
	}

	/** Corner colours, left-top, right-top, left-bottom, right-bottom. */
	private static String corners(Bitmap bitmap) {
		// Samples 2 pixels in from each edge; a 200x100 bitmap is read at (2,2), (197,2), (2,97)
		// and (197,97).
		int w = bitmap.getWidth() - 3;
		int h = bitmap.getHeight() - 3;
		return "" + colour(bitmap, 2, 2) + colour(bitmap, w, 2) + colour(bitmap, 2, h) + colour(bitmap, w, h);
	}

	private static void drag(View view, float x, float y, float toX, float toY) {
		// All events carry time 0, and the single MOVE jumps straight to the end point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static void assertRatio(CropImageView view, float ratio) {
		// The crop frame's shape is read through the cropped image, with 0.03 allowed in width
		// over height.
		Bitmap cropped = view.getCroppedImage();
		assertEquals(ratio, (float) cropped.getWidth() / cropped.getHeight(), 0.03f);
	}

	/** Waits until the save has reported back and the editor left. */
	private static void waitFinished(Activity activity) throws Exception {
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void loadShowsThePictureUprightByItsExif() throws Exception {
		EditImageActivity activity = edit(ExifInterface.ORIENTATION_ROTATE_90);
		Bitmap shown = activity.cropImageView.getBitmap();
		assertSame(activity.loadedBitmap, shown);
		assertEquals(100, activity.realWidth);
		assertEquals(200, activity.realHeight);
		// turned right: blue at the left-top, red right-top, white left-bottom, green right-bottom
		assertEquals("2031", corners(shown));
	}

	@Test
	public void cropRatiosFrameDragAndConfirm() throws Exception {
		EditImageActivity activity = edit(0);
		CropImageView view = activity.cropImageView;
		click(activity, R.id.edit_crop);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_toolbar).getVisibility());
		// Free is the starting mode, and its frame covers the whole 2:1 picture.
		assertTrue(activity.findViewById(R.id.crop_free).isSelected());
		assertRatio(view, 2f);
		// A second tap on a ratio button gives its upright form: 4:3 then 3:4, 16:9 then 9:16;
		// only the last button used stays selected.
		click(activity, R.id.crop_four_to_three);
		assertRatio(view, 4 / 3f);
		click(activity, R.id.crop_four_to_three);
		assertRatio(view, 3 / 4f);
		click(activity, R.id.crop_sixteen_to_nine);
		assertRatio(view, 16 / 9f);
		click(activity, R.id.crop_sixteen_to_nine);
		assertRatio(view, 9 / 16f);
		assertTrue(activity.findViewById(R.id.crop_sixteen_to_nine).isSelected());
		assertFalse(activity.findViewById(R.id.crop_four_to_three).isSelected());

		// 1:1 frame in the middle of the fitted picture; its right-bottom corner dragged in
		click(activity, R.id.crop_one_to_one);
		// scale maps picture pixels to view pixels for the fitted picture, the lesser of the two
		// ratios; the centred 1:1 frame is 100 a side, so its right-bottom corner is 50*scale past
		// the centre.
		float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		float right = view.getWidth() / 2f + 50 * scale;
		float bottom = view.getHeight() / 2f + 50 * scale;
		// Dragging that corner 40 left and 10 up gives a 60 by 60 frame, so the larger shrink sets
		// the size.
		drag(view, right, bottom, right - 40 * scale, bottom - 10 * scale);
		assertEquals(60, view.getCroppedImage().getWidth(), 1);
		assertRatio(view, 1f);
		// moved far to the right-bottom it stops at the picture's corner: green over white
		drag(view, right - 70 * scale, bottom - 70 * scale, right + 500, bottom + 500);
		// Confirm replaces the view's bitmap with the right-bottom 60-pixel crop, green over
		// white, "1133", and the main toolbar comes back.
		click(activity, R.id.edit_confirm);
		Bitmap cropped = view.getBitmap();
		assertEquals(60, cropped.getWidth(), 1);
		assertEquals("1133", corners(cropped));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar).getVisibility());

		// free again: a corner drag changes the shape
		click(activity, R.id.edit_crop);
		// The cropped picture is now square, so it fills the view's smaller side and its corner
		// lies half that side from the centre; dragging the corner up to the centre halves the
		// height, giving 2:1.
		float half = Math.min(view.getWidth(), view.getHeight()) / 2f;
		drag(view, view.getWidth() / 2f + half, view.getHeight() / 2f + half, view.getWidth() / 2f + half, view.getHeight() / 2f);
		assertRatio(view, 2f);
	}

	@Test
	public void rotateFlipConfirmAndReset() throws Exception {
		EditImageActivity activity = edit(0);
		CropImageView view = activity.cropImageView;
		// Rotate right sets rotation 90, and scaleFactor becomes view height over width so the
		// turned picture fits the view.
		click(activity, R.id.edit_rotate, R.id.rotate_right);
		assertEquals(90, activity.rotation);
		assertEquals((float) view.getHeight() / view.getWidth(), activity.scaleFactor, 0.001f);
		assertTrue(view.getAnimation() != null);
		// turned by 90 the view's axes swap
		click(activity, R.id.flip_horizontal, R.id.flip_vertical);
		assertEquals(180, activity.tiltY);
		assertEquals(180, activity.tiltX);
		assertEquals(180f, view.getRotationX(), 0);
		assertEquals(180f, view.getRotationY(), 0);
		// Reset after rotate left zeroes every turn and flip, restores scale 1 and clears the
		// animation.
		click(activity, R.id.rotate_left, R.id.edit_reset);
		assertEquals(0, activity.rotation + activity.tiltX + activity.tiltY);
		assertEquals(1f, view.getScaleX(), 0);
		assertEquals(0f, view.getRotationX() + view.getRotationY(), 0);
		assertNull(view.getAnimation());
		// turned twice left the flips keep the picture's own axes
		click(activity, R.id.edit_rotate, R.id.rotate_left, R.id.rotate_left, R.id.flip_horizontal);
		// At 180, a horizontal flip shows as rotationY, the picture's own left-right axis.
		assertEquals(180f, view.getRotationY(), 0);
		click(activity, R.id.flip_horizontal, R.id.flip_vertical);
		// The second horizontal press undoes that flip, and the vertical flip shows as rotationX
		// 180.
		assertEquals(180f, view.getRotationX(), 0);
		click(activity, R.id.edit_reset);
		// four turns are no change: cancel leaves at once
		click(activity, R.id.edit_rotate, R.id.rotate_right, R.id.rotate_right, R.id.rotate_right,
				R.id.rotate_right, R.id.edit_confirm, R.id.edit_cancel);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelAndBackAskBeforeLeavingWithChanges() throws Exception {
		EditImageActivity activity = edit(0);
		// The hint button shows the edit_hint text as a toast.
		click(activity, R.id.edit_hint);
		assertEquals(activity.getString(R.string.edit_hint), ShadowToast.getTextOfLatestToast());
		// With a confirmed turn, cancel asks first, and the negative button leaves with
		// RESULT_CANCELED.
		click(activity, R.id.edit_rotate, R.id.rotate_right, R.id.edit_confirm, R.id.edit_cancel);
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = edit(0);
		click(activity, R.id.edit_rotate, R.id.rotate_left, R.id.edit_confirm);
		// With a confirmed turn pending, back is consumed; the positive button saves, and
		// RESULT_OK follows once the save reports back.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFinished(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void saveWritesCropTurnAndFlipBesideTheOriginal() throws Exception {
		EditImageActivity activity = edit(0);
		// 4:3 from the middle of the 2:1 picture, turned right and flipped left-right
		click(activity, R.id.edit_crop, R.id.crop_four_to_three, R.id.edit_confirm,
				R.id.edit_rotate, R.id.rotate_right, R.id.flip_horizontal, R.id.edit_confirm, R.id.edit_save);
		waitFinished(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("imgPath"));
		assertEquals(folder.getRoot(), saved.getParentFile());
		// The original and the new file: the save leaves the original in place.
		assertEquals(2, folder.getRoot().list().length);
		Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(100, bitmap.getWidth());
		assertEquals(133, bitmap.getHeight(), 1);
		assertEquals("0213", corners(bitmap));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent by the application carries the saved file's Uri.
		assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

		// flipped upside down, then turned left: saved as shown
		activity = edit(0);
		// The vertical flip turns "0123" into "2301", and turning left then gives "3120".
		click(activity, R.id.edit_rotate, R.id.flip_vertical, R.id.rotate_left, R.id.edit_confirm, R.id.edit_save);
		waitFinished(activity);
		saved = new File(shadowOf(activity).getResultIntent().getStringExtra("imgPath"));
		assertEquals("3120", corners(BitmapFactory.decodeFile(saved.getPath())));
		// Deleted so the count check below still sees only the original and the first save.
		saved.delete();

		// a crop stays through a reset of the turns and is saved
		activity = edit(0);
		// Reset clears only the turns, so the saved picture keeps the crop's 133 width.
		click(activity, R.id.edit_crop, R.id.crop_four_to_three, R.id.edit_confirm, R.id.edit_rotate,
				R.id.edit_reset, R.id.edit_save);
		waitFinished(activity);
		saved = new File(shadowOf(activity).getResultIntent().getStringExtra("imgPath"));
		assertEquals(133, BitmapFactory.decodeFile(saved.getPath()).getWidth(), 1);
		saved.delete();

		// nothing changed: "saved" and leave, no new file
		activity = edit(0);
		// Clearing old toasts makes sure the "saved" text comes from this press, which finishes
		// without writing a file.
		ShadowToast.reset();
		click(activity, R.id.edit_save);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		assertEquals(2, folder.getRoot().list().length);

		// the picture's folder is gone: the save says so and the editor stays with the changes
		activity = edit(0);
		click(activity, R.id.edit_rotate, R.id.rotate_right, R.id.edit_confirm);
		// File.delete removes only an empty directory, so the files go first.
		for (File file : folder.getRoot().listFiles()) {
			file.delete();
		}
		folder.getRoot().delete();
		click(activity, R.id.edit_save);
		// Waits up to 500 rounds for the loading dialog to close, after which the failure toast
		// shows and the editor keeps its changes.
		for (int i = 0; i < 500 && activity.loadingDialog.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
