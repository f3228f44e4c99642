package com.galnovik.camera.util;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator
  implements Comparator
{
  @Override
  public final int compare(Object first, Object second)
  {
    Camera.Size size1 = (Camera.Size)first;
    Camera.Size size2 = (Camera.Size)second;
    // Orders by pixel area, ascending; equal areas compare as equal.
    return size1.width * size1.height - size2.width * size2.height;
  }
}
