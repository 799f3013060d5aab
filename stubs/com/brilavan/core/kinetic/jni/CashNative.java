// Stand-in for the native cash library (CashNative JNI) and the game server behind it. This build
// has no such server: every request is answered through the registered callback, later on the main
// thread, with the request's name and code -1 (not available).
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.ThreadUtils;

public class CashNative {
    private static CashResponseCallback callback;
    private static int domainType;

    public interface CashResponseCallback {
        void onResponse(String type, int code, int value);
    }

    public static void setCashResponseCallback(CashResponseCallback cb) {
        callback = cb;
    }

    private static void answer(final String type) {
        final CashResponseCallback cb = callback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(type, -1, 0);
                }
            });
        }
    }

    public static void nativeGetCashCfg() {
        answer("nativeGetCashCfg");
    }

    public static void nativeCashMoney(int type, String param1, String param2, float amount, int value) {
        answer("nativeCashMoney");
    }

    public static void nativeReportBalance(int balance, int type) {
        answer("nativeReportBalance");
    }

    public static void nativeSetDomainType(int type) {
        domainType = type;
    }
}
