package com.galnovik.camera.views;

/**
 * Told when a filter page or mode change starts and when the preview has drawn it.
 */
public interface OnSlideListener {
	void onSlideStart();

	/**
	 * For a page change, sent on the UI thread after the GL thread has reloaded the filters.
	 */
	void onSlideEnd();
}
