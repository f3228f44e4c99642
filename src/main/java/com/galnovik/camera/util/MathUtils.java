/*
 * Clamping helpers: clamp01 maps -0.5 to 0 and 1.7 to 1, and clampSampleSize maps 2 to 3 and 10 to
 * 8.
 */
package com.galnovik.camera.util;

public final class MathUtils
{
  public static float clamp01(float value)
  {
    float f = 0.0F;
    if (value > 0.0F)
      f = value;
    return !(f < 1.0F) ? 1.0F : f;
  }

  public static int clampSampleSize(int value)
  {
    return minInt(Math.max(3, value), 8);
  }

  public static int minInt(int first, int second)
  {
    if (first >= second)
      first = second;
    return first;
  }
}
