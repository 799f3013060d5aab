/*
 * Channel contract combining setup through init with a Context, a mode, a debug flag and a
 * ChannelListener, with an account query by user id and token answered through a PayCallback. It
 * also provides string encryption, reset and release; getChannelId returns an int.
 */
package com.brilavan.core.common.sdk.plugin;

import android.content.Context;

import com.brilavan.core.common.sdk.callback.PayCallback;
import com.brilavan.core.common.sdk.callback.login.ChannelListener;

public interface ChannelManager {
    int getChannelId();
    void setMode(int mode);
    void setChannelListener(ChannelListener listener);
    void setDebugMode(boolean enabled);
    void init(Context context);
    void reset();
    void queryAccount(String userId, String token, PayCallback callback);
    void release();
    String encrypt(String input);
}
