package com.galnovik.camera.util;

import android.net.Uri;

/**
 * Shared state of the camera screen: capture mode (0 video, 1 photo, 2 square), chosen filter and
 * filter page, whether the filter grid is open, the countdown preset and the latest saved media.
 */
public final class FilterConfig {
	private static FilterConfig instance;

	/**
	 * 1 is photo mode, the default when nothing is stored.
	 */
	private int cameraMode = 1;
	// Filter 4 is the plain program, which the save skips.
	private int filterType = 4;
	private int filterPageNum = 0;
	/**
	 * mode and countDownPreset are not restored by init and start at 0 in each process.
	 */
	private int mode;
	private int countDownPreset;
	private boolean filterPanelOpen = false;
	private Uri lastMediaUri;
	private String lastMediaType;

	private FilterConfig() {
	}

	/**
	 * Synchronized, so two threads cannot each create their own instance.
	 */
	public static synchronized FilterConfig getInstance() {
		if (instance == null) {
			instance = new FilterConfig();
		}
		return instance;
	}

	/**
	 * Reads the stored mode, filter and page; with none stored, photo mode without a filter. A new
	 * camera screen starts with the filter grid closed.
	 */
	public final void init() {
		filterPanelOpen = false;
		// The mode is read from lastPosition. Code that stores the mode must use the same key.
		cameraMode = PrefsStore.getInt("lastPosition", 1);
		filterType = PrefsStore.getInt("filterType", 4);
		filterPageNum = PrefsStore.getInt("filterPageNum", 0);
	}

	public final int getCameraMode() {
		return cameraMode;
	}

	public final void setCameraMode(int cameraMode) {
		this.cameraMode = cameraMode;
	}

	/**
	 * The same value as getCameraMode.
	 */
	public final int getSelectedIndex() {
		return cameraMode;
	}

	public final int getFilterType() {
		return filterType;
	}

	public final void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public final int getFilterPageNum() {
		return filterPageNum;
	}

	public final void setFilterPageNum(int filterPageNum) {
		this.filterPageNum = filterPageNum;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getCountDownPreset() {
		return countDownPreset;
	}

	public final void setCountDownPreset(int countDownPreset) {
		this.countDownPreset = countDownPreset;
	}

	/** The filter grid is open. */
	public final boolean isFilterEnabled() {
		return filterPanelOpen;
	}

	/**
	 * The same flag as isFilterEnabled: true whenever the filter grid is open.
	 */
	public final boolean isBusy() {
		return filterPanelOpen;
	}

	public final boolean shouldShowFilterPanel() {
		return filterPanelOpen;
	}

	/**
	 * This setter and setFilterPanelOpen write the one flag behind all three getters.
	 */
	public final void setFilterEnabled(boolean open) {
		filterPanelOpen = open;
	}

	public final void setFilterPanelOpen(boolean open) {
		filterPanelOpen = open;
	}

	/**
	 * setUri, setOutputUri and setLastMediaUri all write the same field.
	 */
	public final void setUri(Uri uri) {
		lastMediaUri = uri;
	}

	public final void setOutputUri(Uri uri) {
		lastMediaUri = uri;
	}

	public final void setLastMediaUri(Uri uri) {
		lastMediaUri = uri;
	}

	/**
	 * setMimeType and setLastMediaType write the same field.
	 */
	public final void setMimeType(String type) {
		lastMediaType = type;
	}

	public final void setLastMediaType(String type) {
		lastMediaType = type;
	}
}
