/*
 * A String source and a ListenerCallback are set, lifecycle runs through init, stop and release,
 * and getState returns an int.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.ListenerCallback;

public interface Downloader {
    void release();
    void stop();
    void init();
    void setSource(String source);
    void setListener(ListenerCallback callback);
    int getState();
}
