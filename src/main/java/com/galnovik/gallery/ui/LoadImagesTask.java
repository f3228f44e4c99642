/*
 * Rebuilds the gallery pager in the background. onPreExecute marks the activity as loading;
 * doInBackground lists the gallery directory and builds and fills a fresh MediaPagerAdapter with
 * the items sorted and recent ones moved first; onPostExecute then either shows the empty view or
 * installs the adapter, optionally jumps to targetPath, and refreshes the title and Edit button
 * through the page listener.
 */
package com.galnovik.gallery.ui;

import android.os.AsyncTask;
import android.view.View;

import com.galnovik.gallery.BaseApplication;
import com.galnovik.gallery.model.MediaItem;
import com.galnovik.gallery.util.ItemComparator;
import com.galnovik.gallery.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadImagesTask extends AsyncTask<Object, Void, Boolean>{
	final MainActivity activity;
	/**
	 * When true, onPostExecute turns to the page whose path equals targetPath.
	 */
	final boolean restorePosition;
	final String targetPath;

	LoadImagesTask(MainActivity activity, boolean restorePosition, String targetPath){
		this.activity = activity;
		this.restorePosition = restorePosition;
		this.targetPath = targetPath;
	}
	
	@Override
	protected final Boolean doInBackground(Object... params) {
		List<MediaItem> items = MediaUtils
				.listMediaItems(activity.galleryDirectory);

		// A null or empty listing makes onPostExecute drop the old adapter and show the empty view.
		if (items == null) {
			return false;
		}

		if (items.size() == 0) {
			return false;
		}

		activity.galleryAdapter = new MediaPagerAdapter();
		activity.galleryAdapter.setSelectionListener(activity.selectionListener);
		activity.applyDisplayOptions();
		activity.galleryAdapter.context = activity;
		activity.galleryAdapter.displayWidth = activity.screenWidth;
		activity.galleryAdapter.displayHeight = activity.screenHeight;
		
		// Sorting runs first so the recent-list reordering below is applied last and decides the
		// front of the list.
		Collections.sort(items, new ItemComparator());
		// Move the items named in the recent list to the front, keeping that list's order.
		ArrayList<String> list = BaseApplication.getRecentPaths();
		for (int i = 0; i < list.size(); i++) {
			// Walks the recent list from its end, each match jumping to index 0, so recent [a, b]
			// moves b first and then a, leaving a, b, then the rest; names with no matching item
			// are skipped.
			String name = list.get(list.size() - i - 1);
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).name.equals(name)) {
					MediaItem item = items.get(j);
					items.remove(j);
					items.add(0, item);
					break;
				}
			}
		}
		activity.galleryAdapter.setItems(items);
		return true;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.loading = false;
		
		if (!result) {
			activity.galleryAdapter = null;
			activity.showEmptyView();
			activity.tabContainer.setVisibility(View.VISIBLE);
			activity.viewPager.setVisibility(View.GONE);
			activity.titleView.setVisibility(View.GONE);
			return;
		} else {
			activity.hideEmptyView();
			activity.viewPager.setAdapter(activity.galleryAdapter);

			if (restorePosition) {
				// If targetPath is not in the list, indexOfPath gives -1, which ViewPager clamps
				// to the first page.
				activity.viewPager.setCurrentItem(activity.galleryAdapter.indexOfPath(targetPath));
			}
			// The page shown sets the position, title and Edit button, as a swipe does.
			activity.pageChangeListener.onPageSelected(activity.viewPager.getCurrentItem());
			activity.galleryAdapter.setTopBar(activity.toolbarLeft);
			activity.galleryAdapter.setBottomBar(activity.toolbarRight);
			// The title is one-based: page index 2 of 10 items reads 3/10.
			final int current = activity.currentPosition + 1;
			activity.titleView.setVisibility(View.VISIBLE);
			activity.titleView.setText(current + "" + "/" + activity.galleryAdapter.getCount());
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The buttons wait until the new adapter is in the pager.
		activity.loading = true;
	}
}
