// Stand-in for the native net-cash (wallet and withdrawal) library (NetCashNative JNI) and the game server behind it. This build has
// no such server: every request is answered through the registered callback, later on the main
// thread, with code -1 (not available) and the request's name.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.ThreadUtils;

public class NetCashNative {
    private static NetCashResponseCallback callback;

    public interface NetCashResponseCallback {
        void onResponse(int code, String type, String data);
    }

    public static void setNetCashResponseCallback(NetCashResponseCallback cb) {
        callback = cb;
    }

    private static void answer(final String type) {
        final NetCashResponseCallback cb = callback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(-1, type, "");
                }
            });
        }
    }

    public static void nativeNetCashAwardCoins(int val) {
        answer("nativeNetCashAwardCoins");
    }

    public static void nativeNetCashBindAL(String param) {
        answer("nativeNetCashBindAL");
    }

    public static void nativeNetCashBindWX(String param1, String param2, String param3, String param4) {
        answer("nativeNetCashBindWX");
    }

    public static void nativeNetCashCustomWithDraw(String customOrderId, float amount) {
        answer("nativeNetCashCustomWithDraw");
    }

    public static void nativeNetCashEnterWallet() {
        answer("nativeNetCashEnterWallet");
    }

    public static void nativeNetCashGetCoins() {
        answer("nativeNetCashGetCoins");
    }

    public static void nativeNetCashGetNewWithDraw(String param1, String param2, float amount) {
        answer("nativeNetCashGetNewWithDraw");
    }

    public static void nativeNetCashGetPiggly() {
        answer("nativeNetCashGetPiggly");
    }

    public static void nativeNetCashGetPigglyInfo() {
        answer("nativeNetCashGetPigglyInfo");
    }

    public static void nativeNetCashGetRecordRequire(String recordNo) {
        answer("nativeNetCashGetRecordRequire");
    }

    public static void nativeNetCashGetRequireWithDraw(String productId, String searchId, float searchIdSalt) {
        answer("nativeNetCashGetRequireWithDraw");
    }

    public static void nativeNetCashGetUserInfo(String val1, String val2) {
        answer("nativeNetCashGetUserInfo");
    }

    public static void nativeNetCashGetWithDrawConfig() {
        answer("nativeNetCashGetWithDrawConfig");
    }

    public static void nativeNetCashLimitWithdraw(String unionId, int coinType, float amount) {
        answer("nativeNetCashLimitWithdraw");
    }

    public static void nativeNetCashLogin() {
        answer("nativeNetCashLogin");
    }

    public static void nativeNetCashQuickAward(int type, String param, int value) {
        answer("nativeNetCashQuickAward");
    }

    public static void nativeNetCashWXLogin(String param1, String param2, String param3, String param4) {
        answer("nativeNetCashWXLogin");
    }

    public static void nativeNetCashWithDrawCoins(String param, int coins, float amount) {
        answer("nativeNetCashWithDrawCoins");
    }

    public static void nativeNetCashWithdraw(String productId, int val1, float val2) {
        answer("nativeNetCashWithdraw");
    }
}
