package com.brilavan.pay.vivo;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;

/**
 * The point where the vivo agent would intercept activity starts on the game's activity. The vivo
 * SDK of this build starts no activities of its own, so there is nothing to intercept: it only
 * logs the activity.
 */
public class HookUtils {
    public static void hookActivityStart(Activity activity) {
        // Only the activity's toString reaches the log; nothing else is done with it.
        LogUtil.i("pay-vv", "hookActivityStart " + activity);
    }
}
