package com.galnovik.camera.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose duration is given in milliseconds; up to 2000 ms shows it short, longer long.
 */
public final class MessageToast {
	private final Toast toast;

	private MessageToast(Toast toast) {
		this.toast = toast;
	}

	public static MessageToast makeText(Context context, int resId) {
		// Starts short until setDuration changes it.
		return new MessageToast(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
	}

	public final void setDuration(int duration) {
		// Toast has only two lengths, so the milliseconds are mapped: 2000 gives short and 2001
		// gives long.
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public final void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public final void show() {
		toast.show();
	}
}
