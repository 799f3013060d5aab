/*
 * Boolean availability check plus an init method that receives a Context.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

public interface AvailabilityChecker {
    boolean isAvailable();

    void init(Context context);
}
