/*
 * Store contract with listener registration, removal by key, flush, close and init, plus getCount
 * returning an int.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.ListenerCallback;

public interface Store {
    void addListener(ListenerCallback callback);
    void flush();
    void remove(String key);
    void close();
    void init();
    int getCount();
}
