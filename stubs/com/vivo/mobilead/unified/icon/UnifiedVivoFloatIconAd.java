// Stand-in for the vivo ad SDK's float icon (com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd): a
// load is ready at once; showAd puts a small placeholder at (x, y) over the activity.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private AdPlaceholder view;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.params = params;
        this.listener = listener;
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

    public void showAd(Activity activity, int x, int y) {
        view = new AdPlaceholder(activity, "Icon", new AdPlaceholder.Events() {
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
                AdPlaceholder.removeFromParent(view);
                listener.onAdClose();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(160, 160, Gravity.TOP | Gravity.START);
        lp.leftMargin = Math.max(x, 0);
        lp.topMargin = Math.max(y, 0);
        activity.addContentView(view, lp);
    }

    public void destroy() {
        AdPlaceholder.removeFromParent(view);
    }
}
