package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.image.ImageLoader;

import java.util.List;

/**
 * The NativeData an agent fills from its network's response; it keeps the agent's register
 * listener, which a view calls through registerView once it shows the data.
 */
public class NativeAdParam extends NativeData {
    private Bitmap adLogo;
    private RegisterViewListener registerViewListener;
    private VideoListener videoListener;

    private final Context context;
    /**
     * This is filled later by the load that setIconUrl starts. It stays null until that load
     * succeeds, and stays null if the load fails.
     */
    private Bitmap iconBitmap;

    public NativeAdParam(Context context, AdParam adParam) {
        this.context = context;
        // This is the inherited field that getAdParam returns and that NativeDataCache looks
        // entries up by.
        this.adParam = adParam;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    /** Sets the icon's URL and loads the icon, for the views that show it as a bitmap. */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        // The URL is kept whether or not the load works. A failed load leaves iconBitmap as it
        // was.
        ImageLoader.getInstance().loadBitmap(context, iconUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                iconBitmap = bitmap;
            }

            @Override
            public void onLoadFailed(String url, String error) {
            }
        });
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRegisterViewListener(RegisterViewListener listener) {
        registerViewListener = listener;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    /** vivo's native material has no cover image of its own: its icon stands in. */
    public String getCoverUrl() {
        return iconUrl;
    }

    /** The icon once loaded, else null. */
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public VideoListener getVideoListener() {
        return videoListener;
    }

    /** Hands a shown view to the agent that loaded this data. */
    public void registerView(NativeViewContainer container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // With no listener set, the call is dropped and the view is never registered with a
        // network.
        if (registerViewListener != null) {
            registerViewListener.onRegisterView(container, clickViews, layoutParams);
        }
    }

    public interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoAdError(int code, String message);
    }
}
