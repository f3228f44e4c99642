/*
 * Draws a square outline, 72 dp wide, around the last focus point. drawFocus shows it in white,
 * and setFocusVisible recolours it for the result and posts run to hide it a second later. reset
 * or a new drawFocus removes that pending hide.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus mark: a white square while focusing, green or red for the result, hidden a second after.
 */
public class DrawingView extends View implements Runnable {
	private final Paint paint = new Paint();
	private PointF focusPoint;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		setVisibility(View.INVISIBLE);
	}

	public final void reset() {
		removeCallbacks(this);
		setVisibility(View.INVISIBLE);
	}

	public final void drawFocus(PointF point) {
		// A hide still pending from the last result is dropped, so a new mark is not hidden early
		// by the previous result's timer.
		removeCallbacks(this);
		// Without a point the mark stays where it was last drawn.
		if (point != null) {
			focusPoint = point;
		}
		paint.setColor(Color.WHITE);
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public final void showFocusAt(PointF point) {
		drawFocus(point);
	}

	public final void setFocusVisible(boolean success) {
		paint.setColor(success ? Color.GREEN : Color.RED);
		setVisibility(View.VISIBLE);
		invalidate();
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a first non-null point has been given.
		if (focusPoint != null) {
			float half = 36 * getResources().getDisplayMetrics().density;
			canvas.drawRect(focusPoint.x - half, focusPoint.y - half, focusPoint.x + half,
					focusPoint.y + half, paint);
		}
	}
}
