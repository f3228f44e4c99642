package com.galnovik.camera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galnovik.gallery.ui.EditImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names, folders and thumbnails for the camera screen.
 */
public final class CameraUtils {

	public static float dpToPx(float dp, Context context) {
		// For example, 48 dp at a density of 3.0 gives 144 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Name of a new photo, from the time taken to the millisecond.
	 */
	public static String generateFileName() {
		// Two photos taken in the same millisecond get the same name.
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpg";
	}

	/**
	 * DCIM/Camera on the external storage.
	 */
	public static File getStorageDir() {
		return new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator + "Camera");
	}

	/**
	 * The folder photos are saved in: the chosen save path, else DCIM/Camera.
	 */
	public static File getPhotoDirectory() {
		String path = PrefsStore.getString("savePicturePath");
		// An empty string counts as unset, the same as null.
		if (TextUtils.isEmpty(path)) {
			return getStorageDir();
		}
		// The folder is not created here. prepare does that.
		return new File(path);
	}

	public static File getSaveDir() {
		return getPhotoDirectory();
	}

	/**
	 * The folder of the preview screenshots shown until the full photo is saved. It does not
	 * depend on the context, which may be null.
	 */
	public static String getCacheDir(Context context) {
		// The package name is written out in the path rather than taken from the context.
		return Environment.getExternalStorageDirectory() + "/Android/data/com.galnovik.camera/cache";
	}

	public static String getSaveDir(Context context) {
		return getCacheDir(context);
	}

	/**
	 * Creates the photo and screenshot folders when missing.
	 */
	public static void prepare(Activity activity) {
		// mkdirs returns false when the folder exists or cannot be made. The result is ignored, so
		// a failure shows up only when saving.
		getPhotoDirectory().mkdirs();
		new File(getCacheDir(activity)).mkdirs();
	}

	public static boolean isActivityFinishing(Activity activity) {
		// A null activity counts as finishing, so callers skip UI work.
		return activity == null || activity.isFinishing();
	}

	/**
	 * Started by another app to take a picture for it.
	 */
	public static boolean isCaptureIntent(Activity activity) {
		// getAction may be null. Calling equals on the constant handles that case.
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(activity.getIntent().getAction());
	}

	public static boolean shouldShowThumbnail(Activity activity) {
		return !isActivityFinishing(activity);
	}

	public static void scanFile(Context context, File file) {
		EditImageActivity.scanFile(context, file);
	}

	/**
	 * The centre square of the bitmap, scaled to the mask and cut to the mask's shape.
	 */
	public static Bitmap createThumbnail(Bitmap bitmap, Bitmap mask) {
		// Without a mask the same bitmap comes back uncut.
		if (bitmap == null || mask == null) {
			return bitmap;
		}
		// The largest centred square: for example, 4000x3000 gives a 3000 square from left 500,
		// top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, mask.getWidth(), mask.getHeight()), paint);
		// DST_IN keeps photo pixels only where the mask is opaque, scaled by its alpha. The photo
		// must be drawn first, and the mask second.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}

	/**
	 * A small bitmap of the photo, or a frame of the video; null when the file cannot be decoded.
	 */
	public static Bitmap decodeThumbnail(String path, Bitmap mask) {
		// Videos are told apart by extension only, the same test LatestFileFilter uses.
		if (path.endsWith(".mp4")) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Without a mask the target is a 96 px side.
		int target = mask == null ? 96 : Math.max(mask.getWidth(), mask.getHeight());
		int sampleSize = 1;
		// The sample size doubles while the short side stays at least the target. For example, a
		// 3000 px short side with target 96 gives 16, because 3000 / 32 = 93 < 96. An unreadable
		// file reports -1 and keeps 1.
		while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Returns null when the file is missing or is not an image.
		return BitmapFactory.decodeFile(path, options);
	}
}
