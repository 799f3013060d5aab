// Stand-in for the vivo ad SDK's native ad material (com.vivo.ad.nativead.NativeResponse): one
// image (or, for a video position, video) ad whose texts name its position and whose image and icon URLs point at the ad host of
// the settings file. registerView reports the show when the container is on screen and a click
// on the registered view.
package com.vivo.ad.nativead;

import android.view.View;

import com.brilavan.core.kinetic.common.param.Utils;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    /** Material mode of an image ad. */
    public static final int MODE_IMAGE = 1;
    /** Material mode of a video ad. */
    public static final int MODE_VIDEO = 4;
    private final String positionId;
    private final NativeAdListener listener;
    private boolean shown;

    public NativeResponse(String positionId, NativeAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public String getAdMarkUrl() {
        return "";
    }

    public String getIconUrl() {
        return Utils.getHostUrl("vivoad", "icon/" + positionId + ".png");
    }

    public String getTitle() {
        return "Ad " + positionId;
    }

    public String getDesc() {
        return "vivo native ad for " + positionId;
    }

    /** 0: the app is not installed. */
    public int getAPPStatus() {
        return 0;
    }

    /** A position whose id names video gets a video ad. */
    public int getMaterialMode() {
        return positionId.contains("video") ? MODE_VIDEO : MODE_IMAGE;
    }

    public List<String> getImgUrl() {
        return Collections.singletonList(Utils.getHostUrl("vivoad", "image/" + positionId + ".png"));
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        registerView(container, clickView, null);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeResponse.this);
            }
        });
        if (container.isAttachedToWindow()) {
            onShown();
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onShown() {
        if (!shown) {
            shown = true;
            listener.onAdShow(this);
        }
    }
}
