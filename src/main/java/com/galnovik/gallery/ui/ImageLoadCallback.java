/*
 * Receives the editor's loaded image. errorCode is not read, and the data is cast and stored in
 * loadedBitmap even when null; only a non-null bitmap is shown and measured.
 */
package com.galnovik.gallery.ui;

import android.graphics.Bitmap;
import android.util.Log;

import com.icamera.callback.ResultCallback;

final class ImageLoadCallback implements ResultCallback
{
    final EditImageActivity activity;

    ImageLoadCallback(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onResult(int errorCode, Object data)
    {
        activity.loadedBitmap = (Bitmap) data;
        if (activity.cropImageView != null && activity.loadedBitmap != null)
        {
            activity.cropImageView.setBitmap(activity.loadedBitmap);
            // These dimensions drive the rotate listeners' choice of scaleFactor.
            activity.realWidth = activity.loadedBitmap.getWidth();
            activity.realHeight = activity.loadedBitmap.getHeight();
            Log.d("gkgallery", "mRealwidth: " + activity.realWidth);
            Log.d("gkgallery", "mRealheight: " + activity.realHeight);
        }
    }
}
