/*
 * Answers true only when this app currently holds the given permission;
 * Context.checkSelfPermission needs API 23.
 */
package com.evvanor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
