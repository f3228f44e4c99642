/*
 * Cancel-button path of the discard choice: the prompt's negative button finishes the editor and
 * leaves its edits unsaved.
 */
package com.galnovik.gallery.ui;

import android.content.DialogInterface;

final class DiscardOnClickListener implements DialogInterface.OnClickListener
{
    final EditImageActivity activity;

    DiscardOnClickListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
