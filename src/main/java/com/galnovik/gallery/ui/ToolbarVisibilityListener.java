/*
 * Picture-tap handler that toggles both toolbars, using only the top bar's visibility as the
 * state. When the top bar is GONE, both bars slide in and become visible; otherwise both slide out
 * and become GONE. The adapter's bars must be set before the first tap.
 */
package com.galnovik.gallery.ui;

import android.widget.LinearLayout;

import com.galnovik.gallery.PhotoTapListener;

final class ToolbarVisibilityListener implements PhotoTapListener {
	final MediaPagerAdapter adapter;

	ToolbarVisibilityListener(MediaPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPhotoTap() {
		final int status = adapter.topBar.getVisibility();
		if (status == LinearLayout.GONE) {
			adapter.topBar.startAnimation(adapter.slideInFromTop);
			adapter.topBar.setVisibility(LinearLayout.VISIBLE);
			adapter.bottomBar.startAnimation(adapter.slideInFromBottom);
			adapter.bottomBar.setVisibility(LinearLayout.VISIBLE);
		} else {
			adapter.topBar.startAnimation(adapter.slideOutToBottom);
			adapter.topBar.setVisibility(LinearLayout.GONE);
			adapter.bottomBar.startAnimation(adapter.slideOutToTop);
			adapter.bottomBar.setVisibility(LinearLayout.GONE);
		}
	}
}
