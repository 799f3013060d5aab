package com.brilavan.social;

/**
 * SocialManager calls onResult on the caller's thread, before login returns.
 */
public interface SocialCallback {
    /** result is null when the sign-in did not happen. */
    void onResult(SocialResult result);
}
