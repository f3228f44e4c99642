package com.galnovik.camera;

import com.galnovik.camera.util.PrefsStore;
import com.galnovik.gallery.BaseApplication;

import java.util.ArrayList;

/**
 * Keeps the names of the photos still being written and of the latest photos, which the gallery
 * shows from their preview screenshot until the full picture is saved.
 */
public class CameraApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// The cleanup runs on its own thread so start-up is not held up. PrefsStore is bound to
		// the application context before the thread gets it.
		new UpgradeApkCleanupThread(this, PrefsStore.getInstance(this)).start();
	}

	/**
	 * Duplicate names become separate entries. removePendingName takes out one at a time.
	 */
	public static void addPendingFile(String name) {
		synchronized (processingPaths) {
			processingPaths.add(name);
		}
	}

	public static ArrayList<String> getPendingNames() {
		return processingPaths;
	}

	/**
	 * Removes only the first equal entry. A name that is not in the list is ignored.
	 */
	public static void removePendingName(String name) {
		synchronized (processingPaths) {
			processingPaths.remove(name);
		}
	}

	/**
	 * Only the pending entry is removed. The name stays in the latest list.
	 */
	public static void removePendingImage(String name) {
		removePendingName(name);
	}

	/**
	 * The newest name goes first, so the gallery opens on it.
	 */
	public static void setLatestFileName(String name) {
		synchronized (recentPaths) {
			recentPaths.add(0, name);
		}
	}

	public static void removeUnfilteredImage(String name) {
		synchronized (recentPaths) {
			recentPaths.remove(name);
		}
	}
}
