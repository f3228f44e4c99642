/*
 * Shows a bottom-anchored dialog with a title, a message and a confirm button. The dialog actually
 * displayed is an inner one built from the bottomDialog layout, and show is routed to it instead
 * of to this Dialog. The constructor inflates that layout and keeps its three views, setWidth
 * sizes the inner window, and setConfirmListener wires both the button click and cancellation to
 * one listener.
 */
package com.galnovik.camera;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public final class LoadingDialog extends Dialog {

	private TextView titleView, messageView;
	Button confirmButton;
	Dialog fullScreenDialog;

	public LoadingDialog(Context context) {
		super(context);
		fullScreenDialog = new Dialog(context, StyleIds.bottomDialog);
		View v = LayoutInflater.from(context).inflate(LayoutIds.bottomDialog, null);
		fullScreenDialog.setContentView(v);
		titleView = v.findViewById(ViewIds.dialogTitle);
		messageView = v.findViewById(ViewIds.dialogMessage);
		confirmButton = v.findViewById(ViewIds.dialogButton);
		fullScreenDialog.setCanceledOnTouchOutside(true);
		fullScreenDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	public final void setWidth(int width) {
		WindowManager.LayoutParams lp = fullScreenDialog.getWindow().getAttributes();
		lp.width = width;
		fullScreenDialog.getWindow().setAttributes(lp);
	}

	public final void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
		fullScreenDialog.setOnCancelListener(new DialogCancelListener(this,
				listener));
	}

	public final void setText(String title, String message) {
		// Null or empty arguments leave the previous text in place, so either part can be changed
		// on its own.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}

	@Override
	public final void show() {
		fullScreenDialog.show();
	}
}
