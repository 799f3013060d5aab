/*
 * Single method, deliver, which takes a message as a JSON string.
 */
package com.brilavan.core.common.sdk.plugin;

public interface MessageSink {
    void deliver(String json);
}
