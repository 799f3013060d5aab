package com.brilavan.core.common.sdk;

import com.brilavan.core.common.sdk.plugin.ReportHook;

/**
 * Slots that AppLifecycleHelper fills from the router's services, by type.
 */
public class ServiceRegistry {
    /**
     * Null until filled; while it is null, AdReportUtil only logs.
     */
    public static ReportHook reportHook;
}
