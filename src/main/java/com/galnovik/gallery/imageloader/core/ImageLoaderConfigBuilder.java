/*
 * Wraps the library's configuration builder for the given context. Each setter changes it and
 * returns this for chaining, and build hands the result to an ImageLoaderConfig for
 * ImageLoader.init.
 */
package com.galnovik.gallery.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class ImageLoaderConfigBuilder {
	private final ImageLoaderConfiguration.Builder builder;

	public ImageLoaderConfigBuilder(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/**
	 * Keeps one bitmap per image in the memory cache, whatever the size it was shown at.
	 */
	public final ImageLoaderConfigBuilder denyMultipleSizesInMemory() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	public final ImageLoaderConfigBuilder useLowThreadPriority() {
		// Thread.MIN_PRIORITY is Java's lowest thread priority, 1.
		builder.threadPriority(Thread.MIN_PRIORITY);
		return this;
	}

	/**
	 * The size is in bytes and is passed on unchanged.
	 */
	public final ImageLoaderConfigBuilder setMemoryCacheSize(int bytes) {
		builder.memoryCacheSize(bytes);
		return this;
	}

	public final ImageLoaderConfig build() {
		return new ImageLoaderConfig(builder.build());
	}
}
