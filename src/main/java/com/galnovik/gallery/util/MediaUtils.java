package com.galnovik.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.galnovik.gallery.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaUtils {

	/**
	 * The .jpg pictures and .mp4 videos of the folder, in no order; null when the folder cannot
	 * be listed.
	 */
	public static List<MediaItem> listMediaItems(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			// Returns null rather than an empty list, so callers can tell a folder that cannot be
			// listed from an empty one.
			return null;
		}
		List<MediaItem> items = new ArrayList<MediaItem>();
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			String name = file.getName();
			// The match is case-sensitive, so IMG.JPG or a .jpeg file is left out.
			if (name.endsWith(".jpg")) {
				items.add(new MediaItem(file.getAbsolutePath(), name, MediaType.Picture));
			} else if (name.endsWith(".mp4")) {
				items.add(new MediaItem(file.getAbsolutePath(), name, MediaType.Video));
			}
		}
		return items;
	}

	/**
	 * Decodes the picture halved as long as it still covers the screen; null when it cannot be
	 * decoded.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This reads only the size. If the file cannot be decoded, outWidth stays -1 and the loop
		// below keeps sampleSize at 1.
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sampleSize = 1;
		// Example: a 4000x3000 picture on a 720x1280 screen. Halving once gives 2000x1500, which
		// still covers the screen, so sampleSize becomes 2. The next halving, 1000x750, is too
		// small, so it stops.
		while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
				&& options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
