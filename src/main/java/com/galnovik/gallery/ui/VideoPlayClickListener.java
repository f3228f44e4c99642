package com.galnovik.gallery.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class VideoPlayClickListener implements View.OnClickListener {
	final MediaPagerAdapter adapter;
	final int position;

	VideoPlayClickListener(MediaPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The item is read from the adapter's list at click time, using the position stored when
		// the page was built.
		intent.setDataAndType(
				Uri.parse(adapter.items.get(position).path), "video/*");
		adapter.context.startActivity(intent);
	}
}
