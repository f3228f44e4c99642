/*
 * Collects the choices for one load on a single wrapped DisplayImageOptions.Builder and turns them
 * into a DisplayOptions. Each setter changes that shared builder and returns this, so calls chain,
 * and ImageLoader later unwraps the built options.
 */
package com.galnovik.gallery.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class DisplayOptionsBuilder {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	public final DisplayOptionsBuilder resetBeforeLoading() {
		builder.resetViewBeforeLoading(true);
		return this;
	}

	public final DisplayOptionsBuilder setLoadingImage(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	public final DisplayOptionsBuilder setFailureImage(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	public final DisplayOptionsBuilder setBitmapConfig(Bitmap.Config config) {
		builder.bitmapConfig(config);
		return this;
	}

	/**
	 * Passes on the library scale type that the enum constant carries, so only the constants
	 * ImageScaleType lists can be chosen here.
	 */
	public final DisplayOptionsBuilder setScaleType(ImageScaleType scaleType) {
		builder.imageScaleType(scaleType.scaleType);
		return this;
	}

	public final DisplayOptionsBuilder cacheOnDisk() {
		builder.cacheOnDisk(true);
		return this;
	}

	public final DisplayOptionsBuilder cacheInMemory() {
		builder.cacheInMemory(true);
		return this;
	}

	public final DisplayOptionsBuilder considerExif() {
		builder.considerExifParams(true);
		return this;
	}

	public final DisplayOptionsBuilder setHandler(Handler handler) {
		builder.handler(handler);
		return this;
	}

	/**
	 * Builds from the builder's current state, so setters called after a build still change what
	 * the next build returns.
	 */
	public final DisplayOptions build() {
		return new DisplayOptions(builder.build());
	}
}
