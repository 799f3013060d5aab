// Stand-in for the vivo ad SDK's native ad request (com.vivo.mobilead.nativead.VivoNativeAd): a load
// answers with one NativeResponse built from the request.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Collections;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * Nothing is fetched, unlike the SDK: a non-empty id always gets an ad, and onNoAD comes only
     * for an empty one.
     */
    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.getPositionId())) {
                    listener.onNoAD(new AdError(VivoAdError.EMPTY_ID, "position id is empty"));
                } else {
                    listener.onADLoaded(Collections.singletonList(new NativeResponse(params.getPositionId(), listener)));
                }
            }
        }, 0);
    }
}
