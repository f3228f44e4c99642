// Stand-in for the outside UI library's material LoadingDialog: a spinning progress dialog.
package com.icamera.material;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * A spinner without a known end; call before show().
     */
    public void initProgress() {
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }
}
