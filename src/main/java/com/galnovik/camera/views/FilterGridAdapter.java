/*
 * Lets ArrayAdapter inflate filter_grid_item and fill it with the filter name, then forces the
 * cell to a fixed height.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galnovik.camera.R;

/**
 * One filter_grid_item cell per filter name, all of the given height.
 */
final class FilterGridAdapter extends ArrayAdapter<String> {
	private final int cellHeight;

	FilterGridAdapter(Context context, String[] names, int cellHeight) {
		super(context, R.layout.filter_grid_item, names);
		this.cellHeight = cellHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = super.getView(position, convertView, parent);
		// The height is set on every call, recycled views included, so each cell keeps the height
		// that showFilters computed.
		cell.getLayoutParams().height = cellHeight;
		return cell;
	}
}
