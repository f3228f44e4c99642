package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.camera.DimenIds;

/**
 * Composition lines: two vertical and two horizontal lines at the thirds of the preview area,
 * centred in the 4:3 viewfinder below the top bar, where CameraPreview.getPreviewRect places it.
 */
public class ConfactorView extends View {
	private final Paint paint = new Paint();
	private int areaWidth;
	private int areaHeight;

	public ConfactorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(160, 255, 255, 255));
		// The stroke is one density-independent pixel wide.
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/**
	 * The width and height are the preview's on the screen; the ratio is the one they already
	 * follow.
	 */
	public final void updateSize(float ratio, int width, int height) {
		areaWidth = width;
		areaHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = (getWidth() - areaWidth) / 2f;
		// Centred in the width * 4 / 3 viewfinder. A 1080 px square area starts 180 px below the
		// top bar.
		float top = getResources().getDimension(DimenIds.topBarHeight) + (getWidth() * 4 / 3f - areaHeight) / 2f;
		// Only i = 1 and 2 are drawn: the inner thirds, not the frame edges.
		for (int i = 1; i < 3; i++) {
			float x = left + areaWidth * i / 3f;
			float y = top + areaHeight * i / 3f;
			canvas.drawLine(x, top, x, top + areaHeight, paint);
			canvas.drawLine(left, y, left + areaWidth, y, paint);
		}
	}
}
