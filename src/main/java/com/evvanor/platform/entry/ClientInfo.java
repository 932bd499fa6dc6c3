/*
 * Keeps the agree_secret flag as one boolean in private SharedPreferences. It reads false until
 * setAgreeSecret stores a value, and apply lets later reads in the same process see the new value
 * at once.
 */
package com.evvanor.platform.entry;

import android.content.Context;

public class ClientInfo {
    private static final String PREFS = "gowan_client_info";
    private static final String AGREE_SECRET = "agree_secret";

    public static boolean isAgreeSecret(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AGREE_SECRET, false);
    }

    public static void setAgreeSecret(Context context, boolean agree) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGREE_SECRET, agree).apply();
    }
}
