package com.galnovik.gallery.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap fitted into the view, with a crop frame over it while cropping is enabled.
 * Dragging inside the frame moves it, dragging one of its corners resizes it; with a fixed aspect
 * ratio the frame keeps its shape.
 */
public class CropImageView extends View
{
    private final Paint framePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private boolean cropEnabled;
    private boolean fixedAspectRatio;
    /**
     * Both ratio values are divisors while fixedAspectRatio is set, so neither may be zero.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * 40 px until setScreenSize is called.
     */
    private float touchRadius = 40;
    /**
     * What the current drag holds: 0 to 3 the corners (left-top, right-top, left-bottom,
     * right-bottom), 4 the whole frame, -1 nothing.
     */
    private int dragged = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * The corners answer to touches within a twelfth of the screen's shorter side.
     */
    public void setScreenSize(int width, int height)
    {
        // A 1080 by 1920 screen gives a 90 px radius.
        touchRadius = Math.min(width, height) / 12f;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        // Every setter resets the frame, discarding what the user has dragged.
        resetFrame();
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setCropEnabled(boolean enabled)
    {
        cropEnabled = enabled;
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed)
    {
        fixedAspectRatio = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y)
    {
        aspectRatioX = x;
        aspectRatioY = y;
        resetFrame();
    }

    /**
     * The part of the bitmap under the frame.
     */
    public Bitmap getCroppedImage()
    {
        // One scale serves both axes because the bitmap is fitted keeping its ratio. Shown 1000 px
        // wide, a 4000 px bitmap gives 4, so a frame 100 px in starts at x 400.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        // Clamped so the region stays inside the bitmap and is at least 1 px on each side.
        int width = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width() * scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * Fits the bitmap into the view and sets the frame to the whole image, or with a fixed ratio
     * to the largest frame of that ratio in its middle.
     */
    private void resetFrame()
    {
        // Before layout the size is 0, so fitting waits for onSizeChanged.
        if (bitmap != null && getWidth() > 0 && getHeight() > 0)
        {
            // A 4000 by 3000 bitmap in a 1080 by 1920 view scales by 0.27 to 1080 by 810, centred
            // 555 px from the top.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
            frame.set(imageRect);
            if (fixedAspectRatio)
            {
                // With 1:1 on 1080 by 810, the frame is 810 wide, inset 135 px on each side and
                // not at all vertically.
                float frameWidth = Math.min(width, height * aspectRatioX / aspectRatioY);
                frame.inset((width - frameWidth) / 2, (height - frameWidth * aspectRatioY / aspectRatioX) / 2);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            if (cropEnabled)
            {
                canvas.drawRect(frame, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!cropEnabled || bitmap == null)
        {
            // Not consuming touches lets them pass on while not cropping.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            float[] cornersX = {frame.left, frame.right, frame.left, frame.right};
            float[] cornersY = {frame.top, frame.top, frame.bottom, frame.bottom};
            // A touch outside the frame and its corners holds nothing, and the gesture is not
            // consumed.
            dragged = frame.contains(x, y) ? 4 : -1;
            // Corners take priority over the frame body. Counting down means that when corner
            // zones overlap on a small frame, the lowest index wins, left-top first.
            for (int i = 3; i >= 0; i--)
            {
                if (Math.abs(x - cornersX[i]) <= touchRadius && Math.abs(y - cornersY[i]) <= touchRadius)
                {
                    dragged = i;
                }
            }
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged == 4)
        {
            // the frame stays on the image
            frame.offset(Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX)),
                    Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY)));
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0)
        {
            // the opposite corner stays; the dragged one follows the finger within the image
            boolean left = dragged % 2 == 0;
            // Indices 0 and 1 are the top corners.
            boolean top = dragged < 2;
            float anchorX = left ? frame.right : frame.left;
            float anchorY = top ? frame.bottom : frame.top;
            // The frame is at least touchRadius wide, so corner zones stay apart. It is at most as
            // wide as the distance from the anchor to the image edge.
            float width = Math.min(left ? anchorX - imageRect.left : imageRect.right - anchorX, Math.max(touchRadius, left ? anchorX - x : x - anchorX));
            float height = Math.min(top ? anchorY - imageRect.top : imageRect.bottom - anchorY, Math.max(touchRadius, top ? anchorY - y : y - anchorY));
            if (fixedAspectRatio)
            {
                // Taking the smaller side keeps both sides within the image once the ratio is
                // applied.
                width = Math.min(width, height * aspectRatioX / aspectRatioY);
                height = width * aspectRatioY / aspectRatioX;
            }
            frame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                    left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
        }
        // Also recorded on the down event, so the first move measures from the touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        // The gesture is consumed only while a corner or the frame is held.
        return dragged >= 0;
    }
}
