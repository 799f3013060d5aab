package com.brilavan.core.common.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import app.sdk.core.CoreManager;

public class SystemInfo {
    private static final SystemInfo INSTANCE = new SystemInfo();

    public static SystemInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The Android id of this device and app signer.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(CoreManager.instance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Build.SERIAL; "unknown" on Android 10 and later for ordinary apps.
     */
    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }
}
