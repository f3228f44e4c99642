/*
 * Closes the loading dialog's full-screen window and then finishes the activity, so the click
 * leaves the screen entirely.
 */
package com.galnovik.camera;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

    final MainActivity activity;
    final LoadingDialog dialog;

    DialogDismissClickListener(MainActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.fullScreenDialog.dismiss();
        activity.finish();
    }
}
