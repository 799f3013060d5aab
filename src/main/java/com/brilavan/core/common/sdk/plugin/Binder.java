/*
 * Takes a Context through attach and a String name through setName.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

public interface Binder {
    void attach(Context context);
    void setName(String name);
}
