/*
 * Reads the display size in pixels from the context's resource DisplayMetrics, and returns the
 * width first.
 */
package com.evvanor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhoneInfoUtil {
    /** {screen width, screen height} in pixels. */
    public static int[] getWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
