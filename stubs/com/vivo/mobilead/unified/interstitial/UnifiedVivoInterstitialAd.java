// Stand-in for the vivo ad SDK's interstitial (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd):
// a load is ready at once; a show covers the activity with a placeholder whose close mark closes it.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private AdPlaceholder view;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Unlike the SDK, nothing is fetched: any non-empty position id is ready.
     */
    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.getPositionId())) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.EMPTY_ID, "position id is empty"));
                } else {
                    listener.onAdReady();
                }
            }
        }, 0);
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(activity, false);
    }

    public void showVideoAd(Activity activity) {
        show(activity, true);
    }

    private void show(Activity host, final boolean video) {
        view = new AdPlaceholder(host, video ? "Video" : "Interstitial", new AdPlaceholder.Events() {
            @Override
            public void onShown() {
                listener.onAdShow();
                // Only the start is reported: unlike the SDK's player, this never sends play,
                // pause, completion or cached for a video interstitial.
                if (video && mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onClicked() {
                listener.onAdClick();
            }

            @Override
            public void onClosed() {
                AdPlaceholder.removeFromParent(view);
                listener.onAdClose();
            }
        });
        host.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
