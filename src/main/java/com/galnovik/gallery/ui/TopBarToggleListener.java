/*
 * Click handler for video thumbnails with the same toggle. A GONE top bar brings both bars back
 * with slide-in animations, and any other top-bar state hides both with slide-out ones; the bottom
 * bar's own visibility is never consulted.
 */
package com.galnovik.gallery.ui;

import android.view.View;
import android.widget.LinearLayout;

final class TopBarToggleListener implements View.OnClickListener {
	final MediaPagerAdapter adapter;

	TopBarToggleListener(MediaPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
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
