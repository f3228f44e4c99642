/*
 * Makes itself clickable, and on each performClick runs the normal click handling and then the tap
 * listener, if one is set.
 */
package com.galnovik.gallery;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that reports a single tap to its PhotoTapListener.
 */
public class PhotoView extends ImageView {
	private PhotoTapListener photoTapListener;

	public PhotoView(Context context) {
		super(context);
		setClickable(true);
	}

	public final void setOnPhotoTapListener(PhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (photoTapListener != null) {
			photoTapListener.onPhotoTap();
		}
		// Reports the click as handled whether or not a listener is set.
		return true;
	}
}
