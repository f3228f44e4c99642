/*
 * Rebuilds a row of filter_page_dot images in setPageCount and selects the dot whose index equals
 * the current page. The constructor adds no dots, so init has to run before any dots exist.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.camera.R;
import com.galnovik.camera.util.FilterConfig;

/**
 * One dot per filter page under the grid; the dot of the current page is selected.
 */
public class FilterPageIndicator extends LinearLayout {
	private int currentPage;

	public FilterPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Two pages, starting at the stored one.
	 */
	public void init() {
		currentPage = FilterConfig.getInstance().getFilterPageNum();
		setPageCount(2);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == page);
		}
	}

	public void setPageCount(int count) {
		removeAllViews();
		int margin = (int) getResources().getDimension(R.dimen.filter_page_dot_margin);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.filter_page_dot);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		// The remembered page is applied to the new dots; a page outside the range leaves every
		// dot unselected.
		setCurrentPage(currentPage);
	}
}
