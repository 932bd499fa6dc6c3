/*
 * A logging front end with the default tag gowan. Each method writes only while Logger.DEBUG is
 * true; the string d overloads go through Logger.d, and i and the throwable form call Log
 * directly.
 */
package com.evvanor.utils.futils;

import android.util.Log;

public class FLogger {
    private static final String TAG = "gowan";

    public static void d(String msg) {
        Logger.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void d(Throwable throwable) {
        if (Logger.DEBUG) {
            Log.d(TAG, "", throwable);
        }
    }

    public static void i(String msg) {
        if (Logger.DEBUG) {
            // String.valueOf turns a null message into "null".
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
