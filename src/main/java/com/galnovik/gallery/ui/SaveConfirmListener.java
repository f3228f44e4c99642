/*
 * Runs the same save as the editor's save button once the unsaved-changes prompt is confirmed: it
 * shows the loading dialog, gives rotation, tilt and the crop view to an ImageSaveTask with the
 * editor's display options, and saves imagePath.
 */
package com.galnovik.gallery.ui;

import android.content.DialogInterface;

import com.galnovik.gallery.saver.ImageSaveTask;

final class SaveConfirmListener implements DialogInterface.OnClickListener
{
    final EditImageActivity activity;

    SaveConfirmListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showLoadingDialog();
        ImageSaveTask saveTask = new ImageSaveTask(activity, activity.saveCallback, activity.rotation, activity.tiltX, activity.tiltY, activity.cropImageView);
        saveTask.setDisplayOptions(activity.displayOptions);
        saveTask.execute(new String[]{activity.imagePath});
    }
}
