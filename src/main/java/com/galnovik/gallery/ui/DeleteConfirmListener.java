/*
 * Dialog button handler that deletes the file shown on the activity's current page, then reloads
 * the gallery so the pager reflects the removal.
 */
package com.galnovik.gallery.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final MainActivity activity;

	DeleteConfirmListener(MainActivity activity){ this.activity = activity; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.galleryAdapter.deleteFile(activity.currentPosition);
		activity.reloadGallery("");
	}
}
