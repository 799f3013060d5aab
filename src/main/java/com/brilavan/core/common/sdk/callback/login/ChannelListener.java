/*
 * Declares no methods; ChannelManager accepts it through setChannelListener.
 */
package com.brilavan.core.common.sdk.callback.login;

public interface ChannelListener {
}
