/*
 * Builds and shows an AlertDialog whose two buttons both report to one callback. The caller tells
 * them apart by comparing the string it receives with its own ok and cancel labels.
 */
package com.evvanor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvanor.utils.callback.Callback1;

public class DialogUtil {
    /** A two-button dialog that hands the clicked button's label to the callback. */
    public static void showDialogView(Activity activity, String msg, final String ok, final String cancel, final Callback1<String> callback) {
        // The dialog keeps the default cancelable setting, so back or an outside tap closes it
        // without calling the callback.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If ok and cancel are the same text, the callback cannot tell which
                        // button was pressed.
                        callback.onCallBack(ok);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCallBack(cancel);
                    }
                })
                .show();
    }
}
