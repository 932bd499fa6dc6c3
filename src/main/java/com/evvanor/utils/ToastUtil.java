/*
 * A process-wide singleton that shows short toasts through the application context stored by init;
 * before init, showToast does nothing.
 */
package com.evvanor.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context context;

    public static ToastUtil getToastUtil() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
