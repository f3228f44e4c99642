/*
 * Callback through which LatestFileTask delivers the newest saved file and a MIME type that may be
 * null.
 */
package com.galnovik.camera.util;

import java.io.File;

public interface FileSelectionListener
{
  void onFileSelected(File file, String mimeType);
}
