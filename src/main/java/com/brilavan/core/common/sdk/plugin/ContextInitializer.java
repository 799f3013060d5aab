/*
 * Single-method contract whose init receives a Context.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}
