package com.galnovik.camera.analytics;

import android.content.Context;

/**
 * Stands in for the analytics service, which is not part of this build: nothing is recorded or
 * sent.
 */
public final class Analytics {

	/**
	 * Does nothing, so calling it at any time, or more than once, has no effect.
	 */
	public static void init(Context context) {
	}
}
