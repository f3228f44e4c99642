// Stand-in for the outside UI library's ConfirmDialog: a message with confirm and cancel buttons.
package icamera.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog extends AlertDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    /**
     * Either button also dismisses the dialog.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void showDialog() {
        show();
    }
}
