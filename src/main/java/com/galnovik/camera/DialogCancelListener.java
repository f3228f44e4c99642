/*
 * Makes cancelling a LoadingDialog run the same click listener as its confirm button, with that
 * button as the clicked view, so back or an outside touch acts like confirming.
 */
package com.galnovik.camera;

import android.content.DialogInterface;
import android.view.View;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final LoadingDialog dialog;
	final View.OnClickListener listener;

	DialogCancelListener(LoadingDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		listener.onClick(this.dialog.confirmButton);
	}
}
