package com.brilavan.core.common.utils;

import android.content.Context;

import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.sdk.plugin.ReportHook;

import java.util.HashMap;
import java.util.Map;

public class AdReportUtil {
    /**
     * Sends the event through the report hook (ServiceRegistry.reportHook), or only logs it when
     * no hook is installed.
     */
    public static void report(Context context, String name, Map<String, String> params) {
        // Logs every event, whether or not a hook is installed.
        LogUtil.d("AdReportUtil", name + " " + params);
        ReportHook hook = ServiceRegistry.reportHook;
        if (hook != null) {
            // Copies params so the hook holds its own map; null params throws here.
            hook.report(context, name, new HashMap<>(params));
        }
    }
}
