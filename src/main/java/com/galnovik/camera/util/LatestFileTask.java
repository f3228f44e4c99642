/*
 * Finds, on a background thread, the most recently modified file accepted by LatestFileFilter. It
 * looks first in the saved-picture directory from PrefsStore, otherwise in the storage directory.
 * onPostExecute then passes the file and a MIME type guessed from its extension to the listener on
 * the UI thread.
 */
package com.galnovik.camera.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

public final class LatestFileTask extends AsyncTask<String, Void, File>
{
  Context context;
  FileSelectionListener listener;

  public LatestFileTask(FileSelectionListener listener, Context context)
  {
    this.listener = listener;
    this.context = context;
  }

  private File findLatestFile(File dir)
  {
    // listFiles gives null when the directory cannot be read; both null and empty results lead to
    // null.
    File[] files = dir.listFiles(new LatestFileFilter(this));
    File latest;
    if ((files != null) && (files.length != 0))
    {
      try
      {
        // A sort failure is ignored, in which case the last element is not guaranteed to be the
        // newest.
        Arrays.sort(files, new FileModifiedComparator(this));
      }
      catch (Exception e)
      {
      }
      latest = files[files.length - 1];
    }
    else
    {
      latest = null;
    }
    return latest;
  }

  @Override
  protected final File doInBackground(String... params)
  {
    // Initialises the store with this context so the static getString below can read it.
    PrefsStore.getInstance(this.context);
    String path = PrefsStore.getString("savePicturePath");
    File latest;
    // Falls back to the storage directory when the saved path is empty, missing or holds no
    // matching file.
    if (!TextUtils.isEmpty(path))
    {
      File dir = new File(path);
      if (dir.exists())
      {
        latest = findLatestFile(dir);
        if (latest != null)
          return latest;
      }
    }
    latest = findLatestFile(CameraUtils.getStorageDir());
    return latest;
  }

  @Override
  protected final void onPostExecute(File file)
  {
    if ((file != null) && (file.exists()) && (this.listener != null))
    {
      String mimeType = null;
      // Only .jpg and .mp4 map to a type; any other name passes null as the MIME type.
      if (file.getName().endsWith(".jpg"))
        mimeType = "image/*";
      else if (file.getName().endsWith(".mp4"))
        mimeType = "video/*";
      if (this.listener != null)
        this.listener.onFileSelected(file, mimeType);
    }
    super.onPostExecute(file);
  }
}
