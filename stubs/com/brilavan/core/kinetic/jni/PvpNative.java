// Stand-in for the native PvP library (PvpNative JNI) and the game server behind it. This build has
// no such server: every request is answered through the registered callback, later on the main
// thread, with code -1 (not available) and the request's name.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.ThreadUtils;

public class PvpNative {
    private static PvpResponseCallback callback;

    public interface PvpResponseCallback {
        void onResponse(int code, String type, String data);
    }

    public static void setPvpResponseCallback(PvpResponseCallback cb) {
        callback = cb;
    }

    private static void answer(final String type) {
        final PvpResponseCallback cb = callback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(-1, type, "");
                }
            });
        }
    }

    public static void nativePvpAdReport(int key) {
        answer("nativePvpAdReport");
    }

    public static void nativePvpBindWX(String cityName, String authCode, String params) {
        answer("nativePvpBindWX");
    }

    public static void nativePvpGameStart(String msg) {
        answer("nativePvpGameStart");
    }

    public static void nativePvpLogin(String suid, String tokenCode, String userInfo) {
        answer("nativePvpLogin");
    }

    public static void nativePvpReceiveAward(String param) {
        answer("nativePvpReceiveAward");
    }

    public static void nativePvpTicketReport(int ticket, int type) {
        answer("nativePvpTicketReport");
    }

    public static void nativePvpWithDraw(String param) {
        answer("nativePvpWithDraw");
    }

    public static void nativePvpWithDrawList(int taxCode, int taxStatus) {
        answer("nativePvpWithDrawList");
    }
}
