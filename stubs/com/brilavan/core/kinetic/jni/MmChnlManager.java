// Stand-in for the native MM channel store (MmChnlManager JNI): serves the "mm" section of the
// SDK's settings file, customer values from its "customer" object.
package com.brilavan.core.kinetic.jni;

import org.json.JSONObject;

public class MmChnlManager {
    /** "" if absent, never null. */
    public static String getValueForKey(String key) {
        return CoreNative.section("mm").optString(key, "");
    }

    /** "" if absent, never null. */
    public static String getCustomerValue(String key) {
        JSONObject customer = CoreNative.section("mm").optJSONObject("customer");
        return customer == null ? "" : customer.optString(key, "");
    }
}
