/*
 * Back-key path of the discard choice: the prompt's negative button closes the editor and drops
 * unsaved edits without saving.
 */
package com.galnovik.gallery.ui;

import android.content.DialogInterface;

final class DiscardOnBackListener implements DialogInterface.OnClickListener
{
    final EditImageActivity activity;

    DiscardOnBackListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
