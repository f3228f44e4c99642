/*
 * Orders files by ascending last-modified time, so after sorting the newest is last, which
 * LatestFileTask relies on. The longs are compared directly rather than subtracted.
 */
package com.galnovik.camera.util;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator
  implements Comparator<File>
{
  final LatestFileTask task;

  FileModifiedComparator(LatestFileTask task)
  {
    this.task = task;
  }

  @Override
  public final int compare(File first, File second)
  {
    long firstModified = first.lastModified();
    long secondModified = second.lastModified();
    return firstModified < secondModified ? -1 : (firstModified == secondModified ? 0 : 1);
  }
}
