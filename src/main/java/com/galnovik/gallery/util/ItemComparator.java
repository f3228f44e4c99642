/*
 * Orders media items newest first by comparing their files' modification times.
 */
package com.galnovik.gallery.util;

import com.galnovik.gallery.model.MediaItem;

import java.io.File;
import java.util.Comparator;

/**
 * Newest first, by the files' modification time.
 */
public final class ItemComparator implements Comparator<MediaItem> {

	@Override
	public final int compare(MediaItem lhs, MediaItem rhs) {
		long left = new File(lhs.path).lastModified();
		long right = new File(rhs.path).lastModified();
		// An older left item returns 1 and sorts after the other. A missing file reads 0 and so
		// sorts last.
		return left < right ? 1 : (left == right ? 0 : -1);
	}
}
