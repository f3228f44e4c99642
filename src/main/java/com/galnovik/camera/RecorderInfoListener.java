/*
 * Stops video recording once the recorder reports its maximum duration. A toast is shown through
 * the static activity, and stopRecord is posted to the UI thread; other info codes are ignored.
 */
package com.galnovik.camera;

import android.media.MediaRecorder;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
	final VideoRecorder videoRecorder;

	RecorderInfoListener(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	@Override
	public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			BaseCameraActivity.activity.showToast(BaseCameraActivity.activity
					.getResources().getString(
							StringIds.recordLimitReached));
			BaseCameraActivity.activity.runOnUiThread(
					new StopRecordRunnable(videoRecorder));
		}
	}
}
