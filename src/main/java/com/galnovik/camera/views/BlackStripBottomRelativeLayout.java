/*
 * Sizes the lower black strip from the screen width, keeping the given width and forcing an exact,
 * derived height.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galnovik.camera.DimenIds;

public class BlackStripBottomRelativeLayout extends RelativeLayout {
	private Context context;

	public BlackStripBottomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		float dimen = context.getResources().getDimension(DimenIds.stripMargin);
		// Example: w 1080, h 1920 and stripMargin 48 give 1920 - 1080 - (180 + 48) = 612, doubled
		// to 1224.
		h = h - w - (int) (w / 6.0f + dimen);
		h *= 2;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
