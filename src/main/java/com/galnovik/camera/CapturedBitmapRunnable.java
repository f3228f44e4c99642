package com.galnovik.camera;

import android.graphics.Bitmap;

/**
 * Slides the captured preview bitmap into the bottom thumbnail on the UI thread.
 */
final class CapturedBitmapRunnable implements Runnable {
    final CameraControlsFragment owner;
    final Bitmap bitmap;

    CapturedBitmapRunnable(CameraControlsFragment ref, Bitmap bitmap) {
        owner = ref;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // This changes a view, so it must be posted to the UI thread rather than run on the
        // capture thread.
        owner.bottomView.showPreview(bitmap, true);
    }
}
