/*
 * Sets or clears a result callback typed as ActionCallback.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.ActionCallback;

public interface CallbackHolder {
    void setResultCallback(ActionCallback callback);
    void clearResultCallback();
}
