/*
 * Binds the main activity to the media save service. On connection the binder is cast to
 * MediaSaveBinder and its service is stored; disconnection leaves that reference as it is.
 */
package com.galnovik.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;

	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		MediaSaveBinder binder = (MediaSaveBinder) service;
		activity.saveService = binder.getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
