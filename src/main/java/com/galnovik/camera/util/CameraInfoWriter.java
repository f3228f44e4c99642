/*
 * Runs as its own thread so the file write happens off the caller's thread. CameraManager starts
 * it with the flattened parameter string when it finds no ISO key. The storage "logs" directory is
 * created if missing, and write or close errors are only printed.
 */
package com.galnovik.camera.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Writes the flattened camera parameters to logs/camera.info once.
final class CameraInfoWriter extends Thread
{
  final String info;

  CameraInfoWriter(String info)
  {
    this.info = info;
  }

  @Override
  public final void run()
  {
    File logDir = new File(CameraUtils.getStorageDir(), "logs");
    if (!logDir.exists())
      logDir.mkdirs();
    File infoFile = new File(logDir, "camera.info");
    // An existing file is left untouched, so the first dump is kept and later runs never overwrite
    // it.
    if (!infoFile.exists())
    {
      BufferedOutputStream out = null;
      try
      {
        out = new BufferedOutputStream(new FileOutputStream(infoFile));
        out.write(this.info.getBytes(), 0, this.info.getBytes().length);
        out.flush();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // out is still null if opening the stream failed, so close is only attempted on a stream
        // that was created.
        if (out != null)
        {
          try
          {
            out.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
