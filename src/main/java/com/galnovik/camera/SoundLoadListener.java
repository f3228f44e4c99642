/*
 * Sets soundEnabled on the main activity once SoundPool reports a load with status 0, which means
 * success; a failed load leaves the flag unchanged.
 */
package com.galnovik.camera;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final MainActivity activity;

	SoundLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId,
			int status) {
		if (status == 0) {
			activity.soundEnabled = true;
		}
	}
}
