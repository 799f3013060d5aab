/*
 * Receives a result as a JSON string; ChannelSourceProvider registers instances of it.
 */
package com.brilavan.core.common.sdk.callback.login;

public interface ResultListener {

    void onResult(String json);
}
