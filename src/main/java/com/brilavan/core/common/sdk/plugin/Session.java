/*
 * Channel, user id, token and a StateCallback are set through setters, alongside init, logout,
 * cancel and clearSession; none of the methods returns a value.
 */
package com.brilavan.core.common.sdk.plugin;

import com.brilavan.core.common.sdk.callback.StateCallback;

public interface Session {
    void logout();
    void cancel();
    void setChannel(String channel);
    void setStateCallback(StateCallback callback);
    void setUserId(String userId);
    void setToken(String token);
    void init();
    void clearSession();
}
