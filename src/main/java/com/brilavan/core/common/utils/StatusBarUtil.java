package com.brilavan.core.common.utils;

import android.content.Context;

/**
 * The status-bar height, read as NotchStrategy.getStatusBarRect reads it (0 when absent).
 */
public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelOffset truncates to whole pixels; a missing resource has id 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelOffset(resourceId) : 0;
    }
}
