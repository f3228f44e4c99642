/*
 * Relays camera view events to the main activity. Preview layout changes trigger a filter panel
 * reposition and a layout refresh, while filter panel events update the shared filter state and
 * the filter chooser.
 */
package com.galnovik.camera;

import android.view.View;

import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.views.CameraViewCallback;

final class CameraViewListener implements CameraViewCallback {
	final MainActivity activity;

	CameraViewListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPreviewLayout() {
		// MainHandler handles message 4 by recomputing where the filter panel sits from the
		// preview size.
		activity.handler.sendEmptyMessage(4);
		activity.modeController.updateLayout();
	}

	@Override
	public final void onFilterPanelOpen() {
		FilterConfig.getInstance().setFilterPanelOpen(true);
		// In mode 0 only the shared flag changes, and the chooser is not shown.
		if (activity.cameraMode != 0) {
			activity.modeController.updateLayout();
			activity.filterChoiceView.showFilters(
					activity.cameraMode, activity.filterPageNum);
		}
	}

	@Override
	public final void onFilterPanelHide() {
		activity.filterChoiceView.setVisibility(View.INVISIBLE);
		activity.modeController.updateLayout();
	}

	@Override
	public final void onFilterPanelShow() {
		activity.filterChoiceView.showFilters(activity.cameraMode,
				activity.filterPageNum);
	}
}
