/*
 * Handles the end of a save. The loading dialog is dismissed first, and a nonzero error code shows
 * a failure toast. On success the saved file is scanned, its path is returned to the caller and
 * the editor closes.
 */
package com.galnovik.gallery.ui;

import android.app.Activity;
import android.content.Intent;

import com.galnovik.gallery.R;
import com.icamera.callback.ResultCallback;
import com.icamera.util.ToastUtil;

import java.io.File;

final class SaveResultListener implements ResultCallback
{
    final EditImageActivity activity;

    SaveResultListener(EditImageActivity editImageActivity)
    {
        activity = editImageActivity;
    }

    @Override
    public final void onResult(int errorCode, Object data)
    {
        if (activity.loadingDialog != null)
        {
            activity.loadingDialog.dismiss();
        }
        // A failed save stays in the editor with its changes.
        if (errorCode != 0)
        {
            ToastUtil.show(activity, R.string.save_failed);
            return;
        }
        // data.toString() is the saved file's path; it goes out under imgPath with RESULT_OK,
        // which MainActivity uses to reload and scroll to that file.
        EditImageActivity.scanFile(activity, new File(data.toString()));
        Intent intent = new Intent();
        intent.putExtra("imgPath", data.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        ToastUtil.show(activity, R.string.saved);
        activity.finish();
    }
}
