package com.galnovik.gallery;

import android.app.Application;

import com.galnovik.camera.util.CameraUtils;

import java.util.ArrayList;

/**
 * State shared by the camera and the gallery: names of pictures still being written, and names of
 * the latest pictures whose preview screenshot stands in until the picture is saved.
 */
public class BaseApplication extends Application {
	/**
	 * Static, so every activity of the process shares these lists. The getters return the live
	 * lists, not copies.
	 */
	protected static final ArrayList<String> processingPaths = new ArrayList<String>();
	protected static final ArrayList<String> recentPaths = new ArrayList<String>();

	public static ArrayList<String> getProcessingPaths() {
		return processingPaths;
	}

	public static ArrayList<String> getRecentPaths() {
		return recentPaths;
	}

	/**
	 * The cached preview screenshot of the named picture.
	 */
	public static String getRecentPath(String name) {
		// Joins the name to the cache directory that saveScreenShot writes the JPEG to.
		return CameraUtils.getCacheDir(null) + "/" + name;
	}
}
