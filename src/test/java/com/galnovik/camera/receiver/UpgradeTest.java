/*
 * Tests how the download-complete broadcast installs an upgrade APK, and how the app removes that
 * APK at the next start. A shadow replaces DownloadManager.query with a one-row cursor for a
 * finished APK at localUri, so the handler of the broadcast sees a successful download. The same
 * broadcast is sent twice. With a signature that differs from the app's, nothing may start. With
 * the matching signature, an install intent for the file must start and its path must be stored in
 * PrefsStore. Calling the application's onCreate again must then delete both the file and the
 * pref.
 */
package com.galnovik.camera.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;

import com.galnovik.camera.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpgradeTest.ApkDownloads.class)
public class UpgradeTest {

	/** The download service's answer: one finished APK download. */
	@Implements(DownloadManager.class)
	public static class ApkDownloads {
		/**
		 * Static so the test can set it before the broadcast, because Robolectric creates the
		 * shadow instance itself.
		 */
		static String localUri;

		/**
		 * The query's filter is ignored, so every query, for any download id, sees this same row.
		 */
		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// Status, media type and local Uri are the three columns the cursor offers.
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_STATUS,
					DownloadManager.COLUMN_MEDIA_TYPE, DownloadManager.COLUMN_LOCAL_URI });
			cursor.addRow(new Object[] { DownloadManager.STATUS_SUCCESSFUL,
					"application/vnd.android.package-archive", localUri });
			return cursor;
		}
	}

	/**
	 * Builds a PackageInfo with one Signature made from a hex string, so the installed app and the
	 * archive are described the same way for comparison.
	 */
	private static PackageInfo archive(String packageName, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] { new Signature(signature) };
		return info;
	}

	@Test
	public void ownSignedApkIsInstalledThenCleanedUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "upgrade.apk");
		apk.createNewFile();
		ApkDownloads.localUri = Uri.fromFile(apk).toString();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// Sets the installed app's own signature in the shadow's mutable record; archive(null,
		// ...) is used only for its signature array.
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures =
				archive(null, "0a0b").signatures;
		// The shadow answers the same row whatever the id, so the id 7 matches nothing in
		// particular.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);

		// Same package name, different signature: no activity may start.
		packages.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), "0c0d"));
		app.sendBroadcast(done);
		// Broadcast receivers run on the main looper, so idle is needed before looking for started
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		packages.setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), "0a0b"));
		app.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		// The platform's own start-up policy for the app's target, and its check as the intent
		// leaves the app: a file:// address passes only below target 24.
		StrictMode.initVmDefaults(app.getApplicationInfo());
		try {
			install.prepareToLeaveProcess(app);
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		// The path stored here is what the next start uses to find and remove the APK.
		assertEquals(apk.getPath(), PrefsStore.getString("upgradeApkPath"));

		// The next start removes the file and the pref.
		app.onCreate();
		// The cleanup after onCreate finishes off the main looper, so the test polls up to 100
		// times at 20 ms for the pref to clear.
		for (int i = 0; i < 100 && PrefsStore.getString("upgradeApkPath") != null; i++) {
			Thread.sleep(20);
		}
		assertNull(PrefsStore.getString("upgradeApkPath"));
		assertFalse(apk.exists());
	}
}
