// Stand-in for the vivo ad SDK's splash callbacks (com.vivo.mobilead.unified.splash).
package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoSplashAdListener {
    void onAdShow();

    void onAdReady(View view);

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdSkip();

    void onAdTimeOver();
}
