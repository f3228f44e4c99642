package com.galnovik.camera.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the photos (.jpg) and videos (.mp4) the camera saves.
 */
final class LatestFileFilter
  implements FileFilter
{
  final LatestFileTask task;

  LatestFileFilter(LatestFileTask task)
  {
    this.task = task;
  }

  @Override
  public final boolean accept(File file)
  {
    String name = file.getName();
    // Matching is case-sensitive, so .JPG and .MP4 files are skipped, and so are folders.
    return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".mp4"));
  }
}
