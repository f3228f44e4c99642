package com.galnovik.gallery.imageloader.scheme;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Uri scheme of a loaded image, and the start of its cache keys.
 */
public enum CacheKeyType {
	FILE(ImageDownloader.Scheme.FILE);

	private final ImageDownloader.Scheme scheme;

	CacheKeyType(ImageDownloader.Scheme scheme) {
		this.scheme = scheme;
	}

	public final String toUri(String path) {
		return scheme.wrap(path);
	}

	/**
	 * Every cache key of the image at this path starts with this.
	 */
	public final String buildKey(String path) {
		// The trailing "_" keeps one image's keys apart from those of a longer path that starts
		// with the same text, such as b.jpg and b.jpg2.
		return toUri(path) + "_";
	}
}
