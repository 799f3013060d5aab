package com.brilavan.ad.common;

import com.brilavan.core.kinetic.jni.ADNative;

/**
 * The ad strategy's answers to the game's questions before it opens an ad.
 */
public class AdPolicy {
    private static final AdPolicy instance = new AdPolicy();

    public static AdPolicy getInstance() {
        return instance;
    }

    /** True when the strategy has a splash position. */
    public boolean isSplashEnabled() {
        // This asks the native strategy by the type name "splash". Nothing is cached, so each call
        // asks again.
        return ADNative.isAdTypeExist("splash");
    }
}
