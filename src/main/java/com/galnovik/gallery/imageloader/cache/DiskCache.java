package com.galnovik.gallery.imageloader.cache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;

/**
 * The loader's bitmap cache. A key is the image's uri, "_" and the size it was shown at.
 */
public final class DiskCache {
	private final MemoryCache cache;

	/**
	 * Wraps the loader's memory cache; keys() and remove() act on that shared cache directly, so a
	 * removal is seen by every later load.
	 */
	public DiskCache(MemoryCache cache) {
		this.cache = cache;
	}

	public final Collection<String> keys() {
		return cache.keys();
	}

	public final void remove(String key) {
		cache.remove(key);
	}
}
