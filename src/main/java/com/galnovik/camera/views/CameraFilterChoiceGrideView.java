package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnovik.camera.DimenIds;
import com.galnovik.camera.R;

/**
 * The filter grid: three by three cells over the filter tiles that CameraPreview draws, each
 * naming its filter. Touches pass through to the activity, which turns a tap into
 * performItemClick.
 */
public class CameraFilterChoiceGrideView extends GridView implements AdapterView.OnItemClickListener {
	private FilterSelectListener filterSelectListener;
	private int page;

	public CameraFilterChoiceGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		setOnItemClickListener(this);
	}

	public void setFilterChangeListener(FilterSelectListener listener) {
		filterSelectListener = listener;
	}

	/**
	 * Fills the grid with the page's filters and shows it; a cell is as high as a third of the
	 * grid height that MainHandler centres for the mode.
	 */
	public void showFilters(int mode, int page) {
		this.page = page;
		// The cast comes before the integer division, so a height of 301.5 px gives cells of 100
		// px.
		int cellHeight = (int) getResources().getDimension(mode == 1 ? DimenIds.viewfinderOffsetModeOne
				: DimenIds.viewfinderOffsetModeTwo) / 3;
		// Page 0 takes the first list of names, and any other page the second.
		String[] names = getResources().getStringArray(page == 0 ? R.array.filter_names_first
				: R.array.filter_names_second);
		setAdapter(new FilterGridAdapter(getContext(), names, cellHeight));
		setVisibility(VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// setFilterChangeListener must be called before the first tap. Position counts cells row
		// by row from the top left.
		filterSelectListener.onFilterSelected(position, page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming touches lets them reach the views below; items are clicked only through
		// performItemClick.
		return false;
	}
}
