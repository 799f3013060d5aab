package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

/**
 * configure takes a page url together with a Context; init takes only the Context.
 */
public interface Configurable {
    void configure(Context context, String url);
    void init(Context context);
}
