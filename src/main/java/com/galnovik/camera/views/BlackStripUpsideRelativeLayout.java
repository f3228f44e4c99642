/*
 * Gives the upper black strip an exact height of twice (one sixth of the width plus the strip
 * margin), keeping the given width.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galnovik.camera.DimenIds;

public class BlackStripUpsideRelativeLayout extends RelativeLayout {
	private Context context;

	public BlackStripUpsideRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		float dimen = context.getResources().getDimension(DimenIds.stripMargin);
		// Example: w 1080 and margin 48 give (int) 228.0 * 2 = 456; the incoming height is
		// ignored.
		h = (int) (w / 6.0f + dimen) * 2;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
