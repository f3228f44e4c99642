package com.galnovik.gallery.model;

import com.galnovik.gallery.util.MediaType;

/**
 * One picture or video of the gallery folder.
 */
public final class MediaItem {
	/**
	 * listMediaItems fills this with the absolute path, and ItemComparator reads the file's time
	 * from it.
	 */
	public final String path;
	public final String name;
	public final MediaType mediaType;

	public MediaItem(String path, String name, MediaType mediaType) {
		this.path = path;
		this.name = name;
		this.mediaType = mediaType;
	}
}
