/*
 * load takes a url string; init, pause, resume, stop and cancel take nothing; an InitCallback is
 * set separately.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.InitCallback;

public interface MediaController {
    void cancel();
    void pause();
    void init();
    void stop();
    void resume();
    void load(String url);
    void setInitCallback(InitCallback callback);
}
