/*
 * Stops the given video recording when run, so that a stop can be posted to the UI thread.
 */
package com.galnovik.camera;

final class StopRecordRunnable implements Runnable {
	final VideoRecorder videoRecorder;

	StopRecordRunnable(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}

	@Override
	public final void run() {
		videoRecorder.stopRecord();
	}
}
