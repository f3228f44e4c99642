package com.galnovik.camera.views;

/**
 * Told by CameraPreview from the GL thread: the camera is set up for the preview, then the
 * preview runs.
 */
public interface CameraEventListener {
	/**
	 * Sent before the camera gets the preview texture; onPreviewReady follows only if that
	 * succeeds.
	 */
	void onCameraReset();

	void onPreviewReady();
}
