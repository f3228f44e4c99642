/*
 * Click handler for the 4:3 crop button, toggling between 4:3 and 3:4 on repeat presses. Coming
 * from any other crop type, it chooses landscape or portrait from the image's real size and
 * highlights only this item; repeat presses leave the highlights alone.
 */
package com.galnovik.gallery.ui;

import android.view.View;

final class CropThreeFourClickListener implements View.OnClickListener{
	final EditImageActivity activity;

	CropThreeFourClickListener(EditImageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 3:4/4:3.
		if (activity.currentCropType == "crop_type_fourtothree") {
			// Each press from 4:3 gives 3:4, and the next branch turns 3:4 back into 4:3.
			activity.cropImageView.setAspectRatio(3, 4);
			activity.cropImageView.setFixedAspectRatio(true);
			activity.currentCropType = "crop_type_threetofour";
		} else if (activity.currentCropType == "crop_type_threetofour") {
			activity.cropImageView.setAspectRatio(4, 3);
			activity.cropImageView.setFixedAspectRatio(true);
			activity.currentCropType = "crop_type_fourtothree";
		} else {
			// A 4000×3000 image starts at 4:3, while a 3000×4000 or square one starts at 3:4.
			if (activity.realWidth > activity.realHeight) {
				activity.cropImageView.setAspectRatio(4, 3);
				activity.cropImageView.setFixedAspectRatio(true);
				activity.currentCropType = "crop_type_fourtothree";
			} else {
				activity.cropImageView.setAspectRatio(3, 4);
				activity.cropImageView.setFixedAspectRatio(true);
				activity.currentCropType = "crop_type_threetofour";
			}
			activity.freeRatioItem.setSelected(false);
			activity.squareRatioItem.setSelected(false);
			activity.fourThreeRatioItem.setSelected(true);
			activity.sixteenNineRatioItem.setSelected(false);
		}
	}
}
