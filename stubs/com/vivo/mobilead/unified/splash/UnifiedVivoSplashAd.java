// Stand-in for the vivo ad SDK's splash ad (com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd):
// a load answers with a placeholder view; once shown it counts down and ends (time over), and its
// close mark skips it.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    /** How long the splash stays before it reports time over. */
    public static final long SHOW_MILLIS = 5000;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private boolean ended;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty position id fails in this stub, so onAdFailed never comes from
                // network errors or a missing ad, as it can from the SDK's load.
                if (TextUtils.isEmpty(params.getPositionId())) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.EMPTY_ID, "position id is empty"));
                    return;
                }
                final AdPlaceholder[] view = new AdPlaceholder[1];
                view[0] = new AdPlaceholder(activity, "Splash", new AdPlaceholder.Events() {
                    @Override
                    public void onShown() {
                        listener.onAdShow();
                        AdPlaceholder.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!ended && view[0].isOnScreen()) {
                                    ended = true;
                                    listener.onAdTimeOver();
                                }
                            }
                        }, SHOW_MILLIS);
                    }

                    @Override
                    public void onClicked() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onClosed() {
                        if (!ended) {
                            ended = true;
                            listener.onAdSkip();
                        }
                    }
                });
                listener.onAdReady(view[0]);
            }
        }, 0);
    }
}
