package com.galnovik.gallery.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.galnovik.gallery.imageloader.core.ImageLoader;
import com.galnovik.gallery.imageloader.scheme.CacheKeyType;
import com.icamera.callback.ResultCallback;

/**
 * Loads the picture in the background through the image loader, with the editor's display options
 * (size, bitmap config, EXIF orientation, memory cache), and hands it to the callback (null when it
 * cannot be read).
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap>
{
    final Context context;
    final ResultCallback callback;
    final int width;
    final int height;
    DisplayOptions displayOptions;

    public ImageLoadTask(Context context, ResultCallback callback, int width, int height)
    {
        this.context = context;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    public void setDisplayOptions(DisplayOptions options)
    {
        displayOptions = options;
    }

    @Override
    protected Bitmap doInBackground(String... paths)
    {
        // Only the first path is read, and an empty call throws ArrayIndexOutOfBoundsException. If
        // setDisplayOptions was never called, displayOptions is null and ImageLoader throws
        // NullPointerException.
        return ImageLoader.getInstance().loadImageSync(CacheKeyType.FILE.toUri(paths[0]), width, height, displayOptions);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        // Runs on the main thread. The result code is -1 with a null bitmap when the load failed,
        // and 0 with the bitmap otherwise.
        callback.onResult(bitmap == null ? -1 : 0, bitmap);
    }
}
