package com.galnovik.gallery;

/**
 * Told when a PhotoView is tapped once.
 */
public interface PhotoTapListener {
	/**
	 * Called on every click, after the view's own click handling.
	 */
	void onPhotoTap();
}
