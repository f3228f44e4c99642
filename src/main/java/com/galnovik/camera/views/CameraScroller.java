/*
 * Builds one TextView per entry of camera_mode_names in a horizontal row and gives the item at
 * selectedIndex the selected colour and every other item the normal colour. startScrolling and
 * stopScrolling move that index up or down by one through setSelectedIndex.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.camera.R;

/**
 * Row of capture mode names (video, photo, square) with the current one highlighted; scrolling
 * moves the highlight one mode on or back.
 */
public class CameraScroller extends LinearLayout {
	private int selectedIndex;

	public CameraScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (String name : getResources().getStringArray(R.array.camera_mode_names)) {
			TextView item = new TextView(context);
			item.setText(name);
			item.setPadding(16, 0, 16, 0);
			addView(item);
		}
	}

	public final void setSelectedIndex(int index) {
		// The index is clamped to 0 through childCount - 1, so stepping past either end leaves the
		// highlight on the end item: with three names, 5 becomes 2 and -1 becomes 0.
		selectedIndex = Math.max(0, Math.min(index, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == selectedIndex ? R.color.mode_name_selected : R.color.mode_name_normal));
		}
	}

	public final void startScrolling() {
		setSelectedIndex(selectedIndex + 1);
	}

	public final void stopScrolling() {
		setSelectedIndex(selectedIndex - 1);
	}
}
