/*
 * Shows the stored string as a toast on the main activity when run.
 */
package com.galnovik.camera;

final class ShowPathRunnable implements Runnable {
	final MainSaveCallback owner;
	final String path;

	ShowPathRunnable(MainSaveCallback owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public final void run() {
		owner.activity.showToast(path);
	}
}
