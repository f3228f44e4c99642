package com.galnovik.camera.views;

/**
 * Told when a countdown reaches zero.
 */
public interface CountDownListener {
	/**
	 * Called after the countdown view has hidden itself and stopped counting.
	 */
	void onCaptureRequested();
}
