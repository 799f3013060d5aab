package com.brilavan.social;

import java.util.HashMap;

import social.signin.SignInService;

/**
 * Social sign-in, user info, customer service and share, through the platform's sign-in service.
 */
public class SocialManager {
    private static final SocialManager INSTANCE = new SocialManager();

    public static SocialManager getInstance() {
        return INSTANCE;
    }

    /** Types are the sign-in platforms, numbered from 1. */
    public boolean isSupportSocialAgent(int type) {
        // Any positive type counts as supported. 0 and negatives give a null result without
        // calling the sign-in service.
        return type > 0;
    }

    public void login(int type, SocialCallback callback) {
        // A null callback throws NullPointerException.
        callback.onResult(isSupportSocialAgent(type) ? new SocialResult(SignInService.signIn(type)) : null);
    }

    public void updateUserInfo(int type, SocialCallback callback) {
        login(type, callback);
    }

    /** The customer-service page answers with the signed-in user of the first platform. */
    public void openWxCustomer(String corpId, String url, SocialCallback callback) {
        login(1, callback);
    }

    public void share(HashMap<String, String> params) {
        SignInService.share(params);
    }
}
