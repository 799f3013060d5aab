/*
 * Key-based cache contract where every method returns void, including get and size; a DataCallback
 * is set separately through its own setter.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.DataCallback;

public interface Cache {
    void clear();
    void setDataCallback(DataCallback callback);
    void put(String key);
    void cancel();
    void delete(String key);
    void init();
    void get(String key);
    void size();
}
