/*
 * Handles the download-complete broadcast for an app upgrade. It looks up the finished download in
 * DownloadManager and checks four things: the entry is an APK, its status is successful, its
 * package name is this app's, and its signing certificates match the installed package (via
 * sameSignatures). Only then does it launch the system installer on the file and record the file
 * path in PrefsStore under "upgradeApkPath". Any other download ends without action.
 */
package com.galnovik.camera.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

import com.galnovik.camera.util.PrefsStore;
import com.icamera.log.LogHelper;

public class UpgradeCompleteReceiver extends BroadcastReceiver {
	final int successStatus = DownloadManager.STATUS_SUCCESSFUL;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.log("upgrade apk download completed, start to install");
		if (intent == null) {
			return;
		}
		// Any failure after the type check is logged by the catch, so a bad download simply does
		// nothing.
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// -1 is the value used when the broadcast carries no download id.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downId);
			Cursor c = dm.query(query);
			// The query filters on a single id, so only the first row is read.
			if (c.moveToFirst()) {
				int statusColumn = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				String type = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
				if ("application/vnd.android.package-archive".equals(type)) {
					try {
						int status = c.getInt(statusColumn);
						if (successStatus == status) {
							PackageManager packageManager = context.getPackageManager();
							String apkFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							Uri fileUri = Uri.parse(apkFilePath);
							// Reads the package name and signatures straight from the downloaded
							// archive so they can be compared with the installed app before
							// anything is launched. A null result, for an archive that cannot be
							// parsed, skips the install.
							PackageInfo info = packageManager.getPackageArchiveInfo(fileUri.getPath(),
									PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
							if (info != null) {
								String packageName = context.getPackageName();
								PackageInfo installed = packageManager.getPackageInfo(packageName,
										PackageManager.GET_SIGNATURES);
								// The archive must carry this app's package name and also have
								// exactly the same set of signing certificates as the installed
								// package. Neither check alone is enough.
								if (packageName.equals(info.packageName)
										&& sameSignatures(installed.signatures, info.signatures)) {
									Intent installIntent = new Intent(Intent.ACTION_VIEW);
									// A broadcast receiver's context is not an activity, so
									// starting the installer from it requires
									// FLAG_ACTIVITY_NEW_TASK.
									installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
									context.startActivity(installIntent);
									// Initialises the store with this context so the static
									// putString below has a store to write to.
									PrefsStore.getInstance(context);
									// The file's path is recorded only after the installer activity
									// has been started.
									PrefsStore.putString("upgradeApkPath", fileUri.getPath());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached whether or not a row, an APK or a successful status was found, so the cursor
			// is closed on every path after the query.
			c.close();
		}
	}

	/**
	 * True only when both arrays are non-empty and contain the same distinct signatures. Order and
	 * duplicates are ignored, so {A,B} matches {B,A}, while {A} does not match {A,B}. Null or
	 * empty on either side gives false.
	 */
	private static boolean sameSignatures(Signature[] expected, Signature[] actual) {
		if (expected == null || actual == null || expected.length == 0 || actual.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(expected)).equals(new HashSet<Signature>(Arrays.asList(actual)));
	}
}
