/*
 * Flips the crop view about one axis per click: tiltY advances by 180 modulo 360, giving e.g. 0,
 * 180, 0.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class RotateXClickListener implements View.OnClickListener{
	final EditImageActivity activity;

	RotateXClickListener(EditImageActivity activity){ this.activity = activity; }
	@Override
	public final void onClick(View v) {
		activity.tiltY = (activity.tiltY + 180) % 360;
		// With rotation a multiple of 180 the Y axis turns; otherwise, e.g. at 90, the X axis
		// does.
		if (activity.rotation % 180 == 0) {
			activity.cropImageView.setRotationY(activity.tiltY);
		} else {
			activity.cropImageView.setRotationX(activity.tiltY);
		}
	}
}
