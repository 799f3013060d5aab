/*
 * Registers a ResultListener, which receives channel source parameters as a JSON string.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.login.ResultListener;

public interface ChannelSourceProvider {
    void addChannelSourceParamsListener(ResultListener listener);
}
