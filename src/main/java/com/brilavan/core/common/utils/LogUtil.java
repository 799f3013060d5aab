/*
 * Wraps android.util.Log behind several alias names that all end in d, verbose, i, warn or the e
 * methods. Only d and verbose consult the shared debugTags filter, while the info, warn and error
 * levels always print.
 */
package com.brilavan.core.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log: every level goes to android.util.Log. Debug and verbose lines are kept to the tags
 * given to setDebugTags once any are given.
 */
public class LogUtil {
    /**
     * Empty means no filter, so passing an empty list or null to setDebugTags turns every debug
     * tag back on.
     */
    private static final List<String> debugTags = new ArrayList<String>();

    public static void setDebugTags(List<String> tags) {
        debugTags.clear();
        if (tags != null) {
            debugTags.addAll(tags);
        }
    }

    private static boolean debugOn(String tag) {
        // With tags A and B set, d("A", ...) prints and d("C", ...) is dropped.
        return debugTags.isEmpty() || debugTags.contains(tag);
    }

    public static void d(String tag, String msg) {
        if (debugOn(tag)) {
            // String.valueOf keeps a null message from reaching Log as null; it prints as the text
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugOn(tag)) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
