package com.galnovik.camera.callback;

/**
 * Told when recording starts and when the video is saved.
 */
public interface RecorderCallback {
	boolean onVideoStart();

	/**
	 * savedPath is the path of the finished video file.
	 */
	boolean onVideoSaved(String savedPath);
}
