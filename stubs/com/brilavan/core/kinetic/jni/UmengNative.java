// Stand-in for the native Umeng event bridge (UmengNative JNI): the native side hands each event
// to the SDK's statistics.
package com.brilavan.core.kinetic.jni;

import com.brilavan.tj.dnstatistics.manager.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

public class UmengNative {
    public static void event(String name) {
        StatisticsManager.getInstance().trackEvent(name, new HashMap<String, Object>());
    }

    public static void event(String name, Map<String, ?> params) {
        StatisticsManager.getInstance().trackEvent(name, new HashMap<String, Object>(params));
    }
}
