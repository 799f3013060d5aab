/*
 * Loads configuration from a Context plus a path or resource id, sets a debug flag with content,
 * and requests data by integer type through a ResultCallback.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

import com.brilavan.core.common.sdk.callback.ResultCallback;

public interface ConfigProvider {
    void setDebug(boolean isDebug, String content);
    void requestData(int requestType, ResultCallback callback);
    void loadConfig(Context context, String pathOrResId);
}
