// Stand-in for the native statistics uploader (TJNative JNI). Reports are only logged for now.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;

public class TJNative {
    public static void nativeKafkaReport(int type, String data) {
        LogUtil.d("TJNative", "kafka " + type + " " + data);
    }
}
