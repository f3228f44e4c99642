/*
 * Holds the library's built configuration, package-private, so only ImageLoader.init in this
 * package reads it.
 */
package com.galnovik.gallery.imageloader.core;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The loader's set-up, built by ImageLoaderConfigBuilder.
 */
public final class ImageLoaderConfig {
	final ImageLoaderConfiguration configuration;

	ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}
}
