package com.galnovik.camera;

import android.os.Binder;

/**
 * Hands the bound client the service itself.
 */
final class MediaSaveBinder extends Binder {
	final MediaSaveService service;

	MediaSaveBinder(MediaSaveService service) {
		this.service = service;
	}

	/**
	 * This works only inside the same process, because the client receives the service object
	 * itself.
	 */
	public final MediaSaveService getService() {
		return service;
	}
}
