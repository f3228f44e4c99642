/*
 * Dialog button handler whose click does nothing, so pressing that button leaves the gallery and
 * its files unchanged.
 */
package com.galnovik.gallery.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogCancelListener(MainActivity activity) { this.activity = activity; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
