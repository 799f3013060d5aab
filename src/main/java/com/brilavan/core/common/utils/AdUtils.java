package com.brilavan.core.common.utils;

import android.content.Context;

public class AdUtils {
    /**
     * Records that the game asked to open this ad position (logged).
     */
    public static void recordAdOpen(Context context, String adName) {
        // Only a debug log line; nothing is stored or sent.
        LogUtil.d("AdUtils", "ad open: " + adName);
    }
}
