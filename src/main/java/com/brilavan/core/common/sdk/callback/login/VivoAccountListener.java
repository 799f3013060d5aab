/*
 * Account listener: login delivers uid, access token and source package, logout delivers an int
 * status, and cancel carries nothing.
 */
package com.brilavan.core.common.sdk.callback.login;

public interface VivoAccountListener {

    void onVivoAccountLogin(String uid, String accessToken, String sourcePackage);

    void onVivoAccountLogout(int status);

    void onVivoAccountLoginCancel();
}
