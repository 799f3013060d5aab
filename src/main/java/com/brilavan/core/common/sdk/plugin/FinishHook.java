/*
 * ActivityLifecycle callbacks plus a setter for a FinishCallback.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.FinishCallback;

public interface FinishHook extends ActivityLifecycle {
    void setFinishCallback(FinishCallback callback);
}
