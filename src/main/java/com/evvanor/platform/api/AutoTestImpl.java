/*
 * Keeps one static Activity, which each setActivity call replaces.
 */
package com.evvanor.platform.api;

import android.app.Activity;

public class AutoTestImpl {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        AutoTestImpl.activity = activity;
    }
}
