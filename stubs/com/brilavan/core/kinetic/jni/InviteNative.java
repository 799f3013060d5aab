// Stand-in for the native invite library (InviteNative JNI) and the game server behind it. This build has
// no such server: every request is answered through the registered callback, later on the main
// thread, with code -1 (not available) and the request's name.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.ThreadUtils;

public class InviteNative {
    private static InviteResponseCallback callback;

    public interface InviteResponseCallback {
        void onResponse(int code, String type, String data);
    }

    public static void setInviteResponseCallback(InviteResponseCallback cb) {
        callback = cb;
    }

    private static void answer(final String type) {
        final InviteResponseCallback cb = callback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(-1, type, "");
                }
            });
        }
    }

    public static void nativeADReport(int type) {
        answer("nativeADReport");
    }

    public static void nativeGetDevoteList(int page, int size) {
        answer("nativeGetDevoteList");
    }

    public static void nativeGetDrawList(int page, int size) {
        answer("nativeGetDrawList");
    }

    public static void nativeGetInviteInfo() {
        answer("nativeGetInviteInfo");
    }

    public static void nativeGetRankInfo() {
        answer("nativeGetRankInfo");
    }

    public static void nativeInviteBindWX(String token, String unionId, String city, String status) {
        answer("nativeInviteBindWX");
    }

    public static void nativeInviteLogin() {
        answer("nativeInviteLogin");
    }

    public static void nativeInviteShare() {
        answer("nativeInviteShare");
    }

    public static void nativeInviteVisit() {
        answer("nativeInviteVisit");
    }

    public static void nativeInviteWithDraw(int coinType, float amount) {
        answer("nativeInviteWithDraw");
    }

    public static void nativePassReport(int level) {
        answer("nativePassReport");
    }
}
