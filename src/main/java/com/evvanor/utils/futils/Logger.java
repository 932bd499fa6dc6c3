/*
 * Debug logging gated by the mutable static DEBUG flag, which starts false. It uses the tag gowan
 * unless a tag is given.
 */
package com.evvanor.utils.futils;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;
    private static final String TAG = "gowan";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
