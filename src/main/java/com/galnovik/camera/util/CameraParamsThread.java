package com.galnovik.camera.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Records from a parameter snapshot whether the camera offers the HDR scene mode.
 */
final class CameraParamsThread extends Thread {
	final Camera.Parameters params;
	final PrefsStore prefs;

	CameraParamsThread(Camera.Parameters params, PrefsStore prefs) {
		this.params = params;
		this.prefs = prefs;
	}

	@Override
	public final void run() {
		List<String> sceneModes = params.getSupportedSceneModes();
		// Stored as false when the camera lists no scene modes at all, that is, null.
		PrefsStore.put("hdrSupport", sceneModes != null && sceneModes.contains("hdr"));
	}
}
