package com.brilavan.core.common.utils;

import android.content.Context;

public class ResourceUtils {
    /**
     * The app's string resource with this name, or "" when there is none.
     */
    public static String readString(String name, Context context) {
        // getIdentifier gives 0 when no resource has this name; looking up by name is slower than
        // by id.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }
}
