/*
 * Static helpers that build a dialog, set whether it can be cancelled, show it at once and return
 * it so the caller can dismiss it later.
 */
package com.evvanor.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.evvanor.platform.ui.dialog.TipsDialog;

public class DialogHelper {

    public static Dialog showProgress(Activity activity, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // With false the back key does not dismiss the dialog, so the returned reference is the
        // only way to close it.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /** A tips dialog that only its two buttons close. */
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String msg, String confirm, String cancel) {
        TipsDialog dialog = new TipsDialog(activity, title, msg, confirm, cancel);
        // The back key no longer dismisses it, so the flow continues only through a button.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
