package com.galnovik.camera;

import com.galnovik.camera.util.CameraManager;

final class TakePictureThread extends Thread {
	final MainActivity activity;

	TakePictureThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			CameraManager.getCamera().takePicture(activity, null, activity);
		} catch (Exception e) {
			// No picture will come, so the next capture is let through.
			activity.capturing = false;
		}
	}
}
