/*
 * Orders camera sizes by ascending pixel area (width times height), so two sizes of equal area
 * compare equal whatever their shape.
 */
package com.galnovik.camera.util;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator
  implements Comparator<Camera.Size>
{
  @Override
  public final int compare(Camera.Size size1, Camera.Size size2)
  {
    return size1.width * size1.height - size2.width * size2.height;
  }
}
