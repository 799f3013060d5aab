package com.brilavan.core.common.utils;

import android.app.Activity;

/**
 * Start-up hook for the channel SDK with its first activity; nothing here needs it yet.
 */
public class SdkUtil {
    public static void init(Activity activity) {
        // Only logs; the activity is not kept.
        LogUtil.d("SdkUtil", "init " + activity);
    }
}
