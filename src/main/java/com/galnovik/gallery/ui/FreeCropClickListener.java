/*
 * Switches the crop panel back to free-form cropping: fixed aspect ratio is turned off and the
 * free item becomes the only selected ratio item. A tap while free cropping is already current
 * does nothing.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class FreeCropClickListener implements View.OnClickListener
{
    final EditImageActivity activity;

    FreeCropClickListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.currentCropType != "crop_type_free")
        {
            activity.cropImageView.setFixedAspectRatio(false);
            activity.currentCropType = "crop_type_free";
            activity.freeRatioItem.setSelected(true);
            activity.squareRatioItem.setSelected(false);
            activity.fourThreeRatioItem.setSelected(false);
            activity.sixteenNineRatioItem.setSelected(false);
        }
    }
}
