/*
 * Keeps the activity in step with the visible page: on each selection, whether from a swipe or
 * from LoadImagesTask, it stores the position and writes a one-based title, such as 1/5 for page 0
 * of 5. It enables Edit only for pictures.
 */
package com.galnovik.gallery.ui;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) { this.activity = activity; }
	
	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		activity.currentPosition = position;
		final int current = activity.currentPosition + 1;
		activity.titleView.setText(current + "" + "/" + activity.galleryAdapter.getCount());
		// With no items, the Edit button keeps whatever state it had.
		if (activity.galleryAdapter.hasItems()) {
			activity.editButton.setEnabled(true);
			if (!activity.galleryAdapter.isPicture(activity.currentPosition)) {
				activity.editButton.setEnabled(false);
			}
		}
	}
}
