/*
 * Applies a filter picked in the chooser wherever the filter is kept. It clears the panel-open
 * flag, updates and refreshes the mode controller and the preview, then records the index on the
 * activity, in the shared config and in preferences under filterType.
 */
package com.galnovik.camera;

import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.PrefsStore;
import com.galnovik.camera.views.FilterSelectListener;

final class FilterChangeListener implements FilterSelectListener {
	final MainActivity activity;

	FilterChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFilterSelected(int index, int page) {
		FilterConfig.getInstance().setFilterPanelOpen(false);
		activity.modeController.setFilter(index);
		activity.modeController.refresh();

		activity.cameraPreview.setFilter(index);
		activity.cameraPreview.setFilterPage(page);

		activity.filterType = index;
		FilterConfig.getInstance().setFilterType(index);

		PrefsStore.put("filterType", index);
	}
}
