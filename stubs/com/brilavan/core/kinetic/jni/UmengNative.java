// Stand-in for the native Umeng event bridge (UmengNative JNI). Events are only logged for now.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;

import java.util.Map;

public class UmengNative {
    public static void event(String name) {
        LogUtil.d("UmengNative", "event " + name);
    }

    public static void event(String name, Map<String, ?> params) {
        LogUtil.d("UmengNative", "event " + name + " " + params);
    }
}
