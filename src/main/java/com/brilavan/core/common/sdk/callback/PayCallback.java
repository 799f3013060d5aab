/*
 * Declares no methods; ChannelManager.queryAccount takes it as its callback.
 */
package com.brilavan.core.common.sdk.callback;

public interface PayCallback {
}
