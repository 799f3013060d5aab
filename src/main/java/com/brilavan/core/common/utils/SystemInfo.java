package com.brilavan.core.common.utils;

import android.os.Build;

import com.brilavan.core.kinetic.common.param.Utils;

public class SystemInfo {
    private static final SystemInfo INSTANCE = new SystemInfo();

    public static SystemInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The Android id of this device and app signer, or the SDK's own id where there is none.
     */
    public String getDeviceId() {
        // Asks Utils on every call; this class keeps no copy.
        return Utils.get_deviceid();
    }

    /**
     * Build.SERIAL; "unknown" on Android 10 and later for ordinary apps.
     */
    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }
}
