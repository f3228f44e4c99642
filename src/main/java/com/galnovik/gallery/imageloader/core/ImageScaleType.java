/*
 * Narrows the library's scale types to two constants, each carrying the library value that
 * DisplayOptionsBuilder.setScaleType passes on.
 */
package com.galnovik.gallery.imageloader.core;

/**
 * The served loader's scale types that the app uses.
 */
public enum ImageScaleType {
	EXACTLY(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY),
	NONE_SAFE(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE);

	final com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType;

	ImageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
