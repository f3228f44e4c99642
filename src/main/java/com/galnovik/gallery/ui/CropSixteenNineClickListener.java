/*
 * Click handler for the 16:9 crop button, which flips between landscape and portrait on repeat
 * presses. The first press picks the orientation from the image's real size and moves the
 * selection highlight to this item; later presses only swap the ratio and the stored crop type.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class CropSixteenNineClickListener implements View.OnClickListener{
	final EditImageActivity activity;

	CropSixteenNineClickListener(EditImageActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		// 16:9.
		if (activity.currentCropType == "crop_type_sixteentonine") {
			activity.cropImageView.setAspectRatio(9, 16);
			activity.cropImageView.setFixedAspectRatio(true);
			activity.currentCropType = "crop_type_ninetosixteen";
		} else if (activity.currentCropType == "crop_type_ninetosixteen") {
			activity.cropImageView.setAspectRatio(16, 9);
			activity.cropImageView.setFixedAspectRatio(true);
			activity.currentCropType = "crop_type_sixteentonine";
		} else {
			// Only strictly wider images get 16:9; a square one, e.g. 3000×3000, gets 9:16.
			if (activity.realWidth > activity.realHeight) {
				activity.cropImageView.setAspectRatio(16, 9);
				activity.cropImageView.setFixedAspectRatio(true);
				activity.currentCropType = "crop_type_sixteentonine";
			} else {
				activity.cropImageView.setAspectRatio(9, 16);
				activity.cropImageView.setFixedAspectRatio(true);
				activity.currentCropType = "crop_type_ninetosixteen";
			}
			activity.freeRatioItem.setSelected(false);
			activity.squareRatioItem.setSelected(false);
			activity.fourThreeRatioItem.setSelected(false);
			activity.sixteenNineRatioItem.setSelected(true);
		}
	}
}
