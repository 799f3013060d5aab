// Stand-in for the vivo ad SDK's reward video (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd):
// a load is ready at once; a show covers the activity with a placeholder "video" that plays for
// PLAY_MILLIS, then completes and verifies the reward; its close mark closes it at any time.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    public static final long PLAY_MILLIS = 5000;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private AdPlaceholder view;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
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

    public void showAd(Activity activity) {
        view = new AdPlaceholder(activity, "Reward video", new AdPlaceholder.Events() {
            @Override
            public void onShown() {
                listener.onAdShow();
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
                // Unlike the SDK's video, play always lasts PLAY_MILLIS (5000 ms), whatever the
                // ad. If the view was closed or detached by then, neither completion nor reward
                // follows.
                AdPlaceholder.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.isOnScreen()) {
                            if (mediaListener != null) {
                                mediaListener.onVideoCompletion();
                            }
                            listener.onRewardVerify();
                        }
                    }
                }, PLAY_MILLIS);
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
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
