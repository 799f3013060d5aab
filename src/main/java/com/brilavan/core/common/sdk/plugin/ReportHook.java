/*
 * ActivityLifecycle callbacks plus report, which sends an event name with String key-value
 * parameters.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

import java.util.HashMap;

public interface ReportHook extends ActivityLifecycle {
    void report(Context context, String eventName, HashMap<String, String> params);
}
