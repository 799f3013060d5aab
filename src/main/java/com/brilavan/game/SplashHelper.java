package com.brilavan.game;

import android.app.Activity;

import com.brilavan.ad.common.ADManager;

/**
 * Shows the cold-start splash ad over the game's first activity.
 */
public class SplashHelper {
    private static final SplashHelper INSTANCE = new SplashHelper();

    public static SplashHelper getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        ADManager.getInstance().openCoolSplash();
    }
}
