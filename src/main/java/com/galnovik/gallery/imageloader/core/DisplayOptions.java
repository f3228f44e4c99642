package com.galnovik.gallery.imageloader.core;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How one load is shown, built by DisplayOptionsBuilder.
 */
public final class DisplayOptions {
	/**
	 * Read only by ImageLoader in this package; it is set once, when the builder builds.
	 */
	final DisplayImageOptions options;

	DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}
}
