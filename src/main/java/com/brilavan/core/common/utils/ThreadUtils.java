/*
 * Runs work on the main thread through one lazily created Handler on the main looper; the delayed
 * aliases all reach postDelayed.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers: everything posted here runs on the main looper.
 */
public class ThreadUtils {
    private static Handler mainHandler;

    /**
     * Synchronized so two threads calling it for the first time at once cannot create separate
     * handlers.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // queued, so callers cannot rely on either order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
