// Stand-in for the native statistics uploader (TJNative JNI): the native side queues each raw
// report on the SDK's DataReporter.
package com.brilavan.core.kinetic.jni;

import sdk.agreement.DataReporter;

public class TJNative {
    public static void nativeKafkaReport(int type, String data) {
        DataReporter.shared().enqueue(data);
    }
}
