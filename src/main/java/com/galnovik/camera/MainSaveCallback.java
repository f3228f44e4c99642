/*
 * Receives save results for the main activity. When the activity was started with an output URI, a
 * finished save returns that URI as the result and closes the activity. Otherwise the file URI is
 * recorded; mode 0 then only marks the save finished, while other modes also keep the media type
 * and store the path. onMessage forwards text to a toast on the UI thread, because save tasks call
 * it from a background thread.
 */
package com.galnovik.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnovik.camera.callback.PhotoSaveCallback;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.PrefsStore;

final class MainSaveCallback implements PhotoSaveCallback {
	final MainActivity activity;

	MainSaveCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(String savedPath) {
		activity.runOnUiThread(new ShowPathRunnable(this, savedPath));
	}

	@Override
	public final void onSaved(String type, String path) {
		if (activity.outputUri != null) {
			// If the activity is not visible, the save result is dropped and the activity stays
			// open.
			if (activity.activityVisible) {
				if (CameraUtils.shouldShowThumbnail(activity)) {
					activity.modeController.setThumbnail(path);
					activity.modeController.setThumbnailVisible(true);
				}
				Intent i = new Intent();
				Bundle b = new Bundle();
				i.setData(activity.outputUri);
				i.putExtra(MediaStore.EXTRA_OUTPUT, activity.outputUri);
				b.putParcelable(MediaStore.EXTRA_OUTPUT, activity.outputUri);
				i.putExtras(b);
				activity.setResult(Activity.RESULT_OK, i);
				activity.finish();
			}

		} else {

			Uri uri = Uri.parse("file://" + path);
			FilterConfig.getInstance().setLastMediaUri(uri);
			if (activity.cameraMode == 0) {
				activity.modeController.setSaveFinished(true);
			} else {
				FilterConfig.getInstance().setLastMediaType(type);
				PrefsStore.put("lastSaveFilePath",
						path);
			}
		}
	}
}
