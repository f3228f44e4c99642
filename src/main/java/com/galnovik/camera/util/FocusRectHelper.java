/*
 * Builds a square focus area around a touch point, keeps it inside a width by height view, maps it
 * through the given matrix into the caller's coordinate space and rounds it to an integer Rect.
 */
package com.galnovik.camera.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public final class FocusRectHelper
{
  // Clamps the value to [0, max]; values above max give max.
  private static int clampCoordinate(int value, int max)
  {
    if (value <= max)
      max = value < 0 ? 0 : value;
    return max;
  }

  public static Rect calculateFocusRect(int x, int y, float scale, int height, int width, Matrix matrix)
  {
    // Integer division runs before scaling: 1920/8 = 240, and scale 1.5 gives a side of 360.
    // Clamping then keeps left within [0, width - side], so x = 10 gives left 0.
    int side = (int)(Math.max(width, height) / 8 * scale);
    int left = clampCoordinate(x - side / 2, width - side);
    int top = clampCoordinate(y - side / 2, height - side);
    RectF rectF = new RectF(left, top, left + side, side + top);
    matrix.mapRect(rectF);
    Rect rect = new Rect();
    rect.left = Math.round(rectF.left);
    rect.top = Math.round(rectF.top);
    rect.right = Math.round(rectF.right);
    rect.bottom = Math.round(rectF.bottom);
    return rect;
  }
}
