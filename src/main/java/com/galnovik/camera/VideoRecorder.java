/*
 * Records video from the shared camera through one lazily created instance. startRecord notifies
 * the callback, unlocks the camera and sets up a MediaRecorder from the high-quality profile and
 * the chosen size, then prepares and starts it. stopRecord ends the recording, relocks the camera
 * and hands the file path to the callback. A non-null recorder is the recording state, so
 * setCallback must come first and the two calls must alternate.
 */
package com.galnovik.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.galnovik.camera.callback.RecorderCallback;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.PrefsStore;
import com.icamera.log.Logger;

import java.io.File;

/**
 * 录像管理类
 */
public final class VideoRecorder {
	private static VideoRecorder instance;
	private PrefsStore prefs;

	private RecorderCallback callback;
	private MediaRecorder recorder;
	private String outputPath;

	private VideoRecorder() {
		// BaseCameraActivity.activity must be set before the first getInstance call.
		prefs = PrefsStore.getInstance(BaseCameraActivity.activity);
	}

	public static synchronized VideoRecorder getInstance() {
		if (instance != null) {
			return instance;
		}

		VideoRecorder result = new VideoRecorder();
		instance = result;

		return result;
	}

	public final void setCallback(RecorderCallback callback) {
		this.callback = callback;
	}

	public final boolean isRecording() {
		return recorder != null;
	}

	public final boolean startRecord() {
		callback.onVideoStart();

		int[] videoResolution = CameraManager.getVideoSize();

		recorder = new MediaRecorder();
		recorder.reset();
		Camera camera = CameraManager.getCamera();
		// The camera must be unlocked before MediaRecorder can use it; stopRecord locks it again.
		camera.unlock();
		outputPath = CameraManager.createVideoPath();
		recorder.setCamera(camera);

		// MediaRecorder needs its sources before the output format, and its encoders, size and
		// output file after it; reordering these calls makes it throw.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置声音来源
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置视频来源
		// The hint rotates playback 90 degrees for camera 0 and 270 degrees for any other camera.
		if (CameraManager.cameraId == 0) {
			recorder.setOrientationHint(90);
		} else {
			recorder.setOrientationHint(270);
		}
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置文件格式

		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置音频编码格式

		CamcorderProfile profile = CamcorderProfile.get(
				CameraManager.cameraId, CamcorderProfile.QUALITY_HIGH);

		recorder.setVideoFrameRate(profile.videoFrameRate);// 设置视频帧数

		if (videoResolution != null) {
			recorder.setVideoSize(videoResolution[0], videoResolution[1]);// 设置视频大小
		}
		recorder.setVideoEncodingBitRate(profile.videoBitRate);// 设置视频编码比特率
		recorder.setVideoEncoder(profile.videoCodec);// 设置视频编码编码格式
		recorder.setOutputFile(outputPath);// 设置视频保存目录

		// One hour is 3,600,000 ms; reaching it fires RecorderInfoListener, which stops the
		// recording.
		recorder.setMaxDuration(1000 * 60 * 60);// 1 hours

		recorder.setOnInfoListener(new RecorderInfoListener(this));

		try {
			recorder.prepare();
			recorder.start();
			Logger.log("startRecord");

			return true;
		} catch (Exception e) {
			// On failure the recorder and camera are handed back, isRecording turns false, and
			// shouldSetVideoSize is saved as false.
			CameraManager.releaseRecorder(recorder, camera);
			recorder = null;
			PrefsStore.put("shouldSetVideoSize", false);
		}

		return false;
	}

	/**
	 * Always returns true and relocks the camera even if stop throws, after dropping the file; the
	 * warning shows only when under 5,242,880 bytes (5 MB) remain.
	 */
	public final boolean stopRecord() {
		try {
			Logger.log("stopRecord");
			recorder.stop();
			recorder.release();
		} catch (Exception e) {
			// A recording that could not be stopped is no video: the recorder is let go and the file
			// dropped.
			recorder.release();
			new File(outputPath).delete();
			// 检查SD卡剩余空间
			if (5242880L > CameraUtils.getSaveDir().getUsableSpace()) {
				BaseCameraActivity.activity.showToast(BaseCameraActivity.activity
						.getResources().getString(
								StringIds.storageFull));
			}
		}

		// Runs in both outcomes: the path is saved as lastSaveFilePath, isRecording turns false,
		// and the callback gets the path before the path is cleared.
		PrefsStore.put("lastSaveFilePath", outputPath);
		recorder = null;
		CameraManager.getCamera().lock();

		callback.onVideoSaved(outputPath);
		outputPath = null;

		return true;
	}
}
