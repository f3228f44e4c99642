package com.galnovik.camera.views;

/**
 * Told the index of the tapped grid cell and the page it is on.
 */
public interface FilterSelectListener {
	/**
	 * Index counts cells row by row from the top left of the grid.
	 */
	void onFilterSelected(int index, int page);
}
