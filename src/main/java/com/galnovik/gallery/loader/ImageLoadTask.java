package com.galnovik.gallery.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.icamera.callback.ResultCallback;

import java.io.IOException;

/**
 * Decodes the picture in the background, sampled down as far as it still covers the given size
 * and turned upright by its EXIF orientation, and hands it to the callback (null when it cannot be
 * read).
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

    /**
     * Kept with the task; the decoding here is done by BitmapFactory, not by the image loader.
     */
    public void setDisplayOptions(DisplayOptions options)
    {
        displayOptions = options;
    }

    @Override
    protected Bitmap doInBackground(String... paths)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
        if (bitmap == null)
        {
            return null;
        }
        int degrees = 0;
        try
        {
            int orientation = new ExifInterface(paths[0]).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        callback.onResult(bitmap == null ? -1 : 0, bitmap);
    }
}
