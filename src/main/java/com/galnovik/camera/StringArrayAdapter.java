/*
 * Adapts a string array to a list with one platform simple_list_item_1 text row per element,
 * reusing recycled rows.
 */
package com.galnovik.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class StringArrayAdapter extends BaseAdapter {
	String[] items;
	Context context;

	public StringArrayAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Replacing the array does not notify observers; a list already on screen shows the new items
	 * after notifyDataSetChanged.
	 */
	public final void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null array counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if (convertView == null) {
			result = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		} else {
			result = convertView;
		}
		// The cast holds because the root view of simple_list_item_1 is a TextView.
		TextView tv = (TextView) result;
		tv.setText(items[position]);
		return result;
	}
}
