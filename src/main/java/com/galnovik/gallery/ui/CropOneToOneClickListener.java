/*
 * Click handler for the square crop button: unless square is already the current crop type, it
 * marks only the square item selected, fixes the crop frame to a 1:1 ratio and records the new
 * type.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class CropOneToOneClickListener implements View.OnClickListener{
	final EditImageActivity activity;

	CropOneToOneClickListener(EditImageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.currentCropType != "crop_type_onetoone") {
			// 1:1.
			activity.freeRatioItem.setSelected(false);
			activity.squareRatioItem.setSelected(true);
			activity.fourThreeRatioItem.setSelected(false);
			activity.sixteenNineRatioItem.setSelected(false);
			activity.cropImageView.setAspectRatio(10, 10);
			activity.cropImageView.setFixedAspectRatio(true);
			activity.currentCropType = "crop_type_onetoone";
		}
	}
}
