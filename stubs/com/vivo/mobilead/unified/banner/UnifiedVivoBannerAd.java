// Stand-in for the vivo ad SDK's banner (com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd): a load
// answers with a placeholder view that reports its show, clicks and close.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private AdPlaceholder view;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Unlike the SDK, nothing is fetched and the banner never refreshes: a non-empty position id
     * always gets one placeholder view.
     */
    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.getPositionId())) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.EMPTY_ID, "position id is empty"));
                    return;
                }
                view = new AdPlaceholder(activity, "Banner", new AdPlaceholder.Events() {
                    @Override
                    public void onShown() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onClicked() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onClosed() {
                        listener.onAdClose();
                    }
                });
                listener.onAdReady(view);
            }
        }, 0);
    }

    public void destroy() {
        AdPlaceholder.removeFromParent(view);
    }
}
