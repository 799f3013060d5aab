package com.brilavan.core.common.utils;

import android.os.SystemClock;

import java.util.Date;

/**
 * The statistics clock. No time server is configured, so the device clock is the source; init
 * marks it synced (dataStatus), which the upload waits for.
 */
public class TimeHelper {
    private static final TimeHelper INSTANCE = new TimeHelper();
    public volatile boolean dataStatus;

    public static TimeHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        dataStatus = true;
    }

    public Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    public long getElapsedRealTime() {
        return SystemClock.elapsedRealtime();
    }
}
