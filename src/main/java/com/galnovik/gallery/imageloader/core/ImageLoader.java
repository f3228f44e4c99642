package com.galnovik.gallery.imageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galnovik.gallery.imageloader.cache.DiskCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The app's one image loader, over the served loader's singleton.
 */
public final class ImageLoader {
	/**
	 * Made when the class loads. The wrapped loader is the library's singleton, so all loading
	 * goes through one shared instance either way.
	 */
	private static final ImageLoader instance = new ImageLoader();

	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Only the first call sets the loader up; later ones are ignored.
	 */
	public final void init(ImageLoaderConfig config) {
		loader.init(config.configuration);
	}

	/**
	 * Loads the uri in the background and shows it in the view.
	 */
	public final void displayImage(String uri, ImageView view, DisplayOptions options) {
		// A null options throws NullPointerException here, before the loader is reached.
		loader.displayImage(uri, view, options.options);
	}

	/**
	 * Loads the uri on the calling thread, sized for width by height as the options say; null when
	 * it cannot be loaded.
	 */
	public final Bitmap loadImageSync(String uri, int width, int height, DisplayOptions options) {
		// Blocks the calling thread, so it belongs on a background thread such as ImageLoadTask's.
		return loader.loadImageSync(uri, new ImageSize(width, height), options.options);
	}

	/**
	 * The cached bitmaps, keyed by uri and shown size.
	 */
	public final DiskCache getCache() {
		// Returns a new wrapper on every call, but each one is over the same memory cache.
		return new DiskCache(loader.getMemoryCache());
	}
}
