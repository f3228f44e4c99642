package com.galnovik.camera.views;

/**
 * Told by CameraPreview on the UI thread when the preview lays out and when its filter grid opens,
 * hides or shows again.
 */
public interface CameraViewCallback {
	void onPreviewLayout();

	/**
	 * Opened by setFilterEnabled; shown again after a page reload while the grid is open.
	 */
	void onFilterPanelOpen();

	void onFilterPanelHide();

	void onFilterPanelShow();
}
