/*
 * Each task holds its owner, a kind code and a file name that only SCREEN_SHOT reads. run switches
 * on the kind and calls the matching CameraPreview member. The work runs on whichever thread the
 * task was queued or posted to.
 */
package com.galnovik.camera.views;

/**
 * Work CameraPreview hands to the GL thread (queued tasks) or back to the UI thread (posted).
 */
final class PreviewTask implements Runnable {
	static final int SWITCH_CAMERA = 0;
	static final int RELOAD_FILTERS = 1;
	static final int SCREEN_SHOT = 2;
	static final int LAYOUT = 3;
	static final int SLIDE_END = 4;

	final CameraPreview owner;
	final int what;
	final String name;

	PreviewTask(CameraPreview owner, int what, String name) {
		this.owner = owner;
		this.what = what;
		this.name = name;
	}

	@Override
	public void run() {
		switch (what) {
		case SWITCH_CAMERA:
			owner.switchCamera();
			break;
		case RELOAD_FILTERS:
			owner.reloadFilters();
			break;
		case SCREEN_SHOT:
			owner.saveScreenShot(name);
			break;
		case LAYOUT:
			owner.viewCallback.onPreviewLayout();
			break;
		case SLIDE_END:
			owner.onSlideEnd();
			break;
		}
	}
}
