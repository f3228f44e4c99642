/*
 * Deletes a downloaded update package whose path is recorded under upgradeApkPath, then removes
 * that record. When nothing is recorded or the file is already gone, nothing changes.
 */
package com.galnovik.camera;

import android.text.TextUtils;

import com.galnovik.camera.util.PrefsStore;

import java.io.File;

/**
 * 清理已下载的更新包的线程
 */
final class UpgradeApkCleanupThread extends Thread {

	final CameraApplication application;
	final PrefsStore prefs;

	UpgradeApkCleanupThread(CameraApplication application, PrefsStore prefs) {
		this.application = application;
		this.prefs = prefs;
	}

	@Override
	public final void run() {
		String apkPath = PrefsStore
				.getString("upgradeApkPath");
		if (!TextUtils.isEmpty(apkPath)) {
			File file = new File(apkPath);
			if (file.exists()) {
				// The key is removed whatever delete returns, so the next run does not try again.
				file.delete();
				PrefsStore.remove(
						"upgradeApkPath");
			}
		}
	}
}
