package com.galnovik.gallery.util;

import com.galnovik.gallery.ui.MainActivity;

/**
 * Kept by the gallery activity and handed to each new pager adapter.
 */
public final class SelectionListener {
	/**
	 * This is the gallery's MainActivity, not the camera's class of the same name.
	 */
	final MainActivity activity;

	public SelectionListener(MainActivity activity) {
		this.activity = activity;
	}
}
