/*
 * Flips the crop view about the other axis per click: tiltX advances by 180 modulo 360, giving
 * e.g. 0, 180, 0.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class RotateYClickListener implements View.OnClickListener{
	final EditImageActivity activity;

	RotateYClickListener(EditImageActivity activity){ this.activity = activity; }	
	@Override
	public final void onClick(View v) {
		activity.tiltX = (activity.tiltX + 180) % 360;
		// With rotation a multiple of 180 the X axis turns; otherwise, e.g. at 90, the Y axis
		// does.
		if (activity.rotation % 180 == 0) {
			activity.cropImageView.setRotationX(activity.tiltX);
		} else {
			activity.cropImageView.setRotationY(activity.tiltX);
		}
	}
}
