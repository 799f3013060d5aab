// Stand-in for the native library's start-up entry (NativeInit JNI), which takes the so key.
package com.brilavan.core.kinetic.jni;

public class NativeInit {
    private static String soKey;

    public static void init(String key) {
        soKey = key;
    }
}
