/*
 * Holder for the openid, nickname and auth token of one login. VivoApi fills it from the SDK login
 * callback and exposes it as a TokenHolder; getNickName and getNickname return the same field.
 */
package com.brilavan.pay.vivo.login;

import android.text.TextUtils;

import com.brilavan.core.common.sdk.callback.login.TokenHolder;

public class VivoUserInfo implements TokenHolder {
    //用户在vivo侧的唯一标识
    private String openid;
    //用户昵称
    private String nickname;
    //用户的认证票据
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public String getNickName() {
        return this.nickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOpenid() {
        return this.openid;
    }

    public boolean hasOpenid() {
        // TextUtils.isEmpty treats null and "" alike, so both give false.
        return !TextUtils.isEmpty(openid);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // Each field is printed verbatim inside quotes; a null field appears as 'null'.
        return "VivoUserInfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", authToken='" + authToken + '\'' +
                '}';
    }
}
