/*
 * Wraps the user-info map handed over at sign-in and copies it into callers' maps.
 */
package com.brilavan.social;

import java.util.HashMap;

/**
 * A signed-in social user.
 */
public class SocialResult {
    private final HashMap<String, String> userInfo;

    public SocialResult(HashMap<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public HashMap<String, String> getUserInfo() {
        return userInfo;
    }

    public void fillUserInfo(HashMap<String, String> map) {
        // Overwrites any key the target already has.
        map.putAll(userInfo);
    }
}
