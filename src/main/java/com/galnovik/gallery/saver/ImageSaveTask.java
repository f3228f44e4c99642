package com.galnovik.gallery.saver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.galnovik.gallery.cropper.CropImageView;
import com.galnovik.gallery.imageloader.core.DisplayOptions;
import com.icamera.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the editor's (cropped) bitmap as the editor shows it, flipped as the view is on its own
 * axes and then turned by rotation degrees, as a new JPEG beside the original picture, and hands
 * its path to the callback (null when it cannot be written).
 */
public class ImageSaveTask extends AsyncTask<String, Void, String>
{
    final ResultCallback callback;
    final int rotation;
    final CropImageView cropImageView;
    DisplayOptions displayOptions;

    public ImageSaveTask(Context context, ResultCallback callback, int rotation, int tiltX, int tiltY, CropImageView cropImageView)
    {
        this.callback = callback;
        this.rotation = rotation;
        this.cropImageView = cropImageView;
    }

    /**
     * Kept with the task; the picture saved is the bitmap the editor shows.
     */
    public void setDisplayOptions(DisplayOptions options)
    {
        displayOptions = options;
    }

    @Override
    protected String doInBackground(String... paths)
    {
        // The bitmap and the view's rotations are read on the background thread, as they are when
        // the task runs.
        Bitmap bitmap = cropImageView.getBitmap();
        Matrix matrix = new Matrix();
        // The view's rotationY of 180 mirrors it left-right, rotationX upside down; the turn is
        // drawn on top of them.
        matrix.postScale(cropImageView.getRotationY() == 180 ? -1 : 1, cropImageView.getRotationX() == 180 ? -1 : 1);
        matrix.postRotate(rotation);
        // With filter true, angles that are not right angles are smoothed. The new bitmap is sized
        // to hold the turned picture.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File original = new File(paths[0]);
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        // For example, /d/IMG.jpg saved at millis 1000 gives /d/IMG_1000.jpg. A name with no dot,
        // or one like .x whose only dot comes first, is kept whole.
        File target = new File(original.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        try
        {
            FileOutputStream outStream = new FileOutputStream(target);
            // Always JPEG at quality 95 of 100, whatever the original's format, which matches the
            // .jpg name.
            result.compress(Bitmap.CompressFormat.JPEG, 95, outStream);
            outStream.close();
            return target.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Null reports the failure, and onPostExecute turns it into result code -1.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path)
    {
        // Runs on the main thread; the result code is 0 with the new file's absolute path.
        callback.onResult(path == null ? -1 : 0, path);
    }
}
