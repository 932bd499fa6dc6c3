package com.evvanor.platform.util;

import android.content.Context;

public class ResIdManger {
    /** The id of the resource of the given type ("layout", "id", "drawable", ...) and name, 0 if none. */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
