package com.brilavan.ad.nat.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.NativeViewContainer;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.toast.ViewUtils;
import com.brilavan.core.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the native ad views. The constructor runs the view's createView; showAd runs
 * its setupLayout, puts the ad's media view or main image in (loading the image first when only
 * its URL is known), adds the view to ADManager's container of the ad's type, hands it with its
 * click views to the agent that loaded the ad, and then runs the view's onShow. closeAd removes
 * it and marks the ad closed.
 */
public abstract class NativeAdBaseView extends FrameLayout {
    protected AdParam adParam;
    protected NativeAdParam nativeData;
    protected final List<View> clickViews = new ArrayList<>();
    protected NativeViewHelper viewHelper;
    protected Bitmap iconBitmap;
    protected boolean imageReady;
    protected boolean showSucceeded;
    protected boolean shown;
    /** The view's running animation, cancelled on close. */
    protected Animator animator;
    private ViewGroup host;

    public NativeAdBaseView(Context context, NativeAdParam data) {
        super(context);
        nativeData = data;
        adParam = data.getAdParam();
        // This runs before the subclass's own field initialisers and constructor body, so an
        // override must not rely on them. nativeData and adParam are already set.
        createView();
    }

    protected void createView() {
    }

    /**
     * Returning false stops showAd before anything is shown, added or reported.
     */
    protected boolean setupLayout() {
        return true;
    }

    protected abstract void setImageViewParams(Bitmap bitmap);

    protected abstract void setMediaViewParams(View view);

    protected String getViewType() {
        return "";
    }

    public void showAd(AdErrorInfo errorInfo) {
        if (setupLayout()) {
            showContent(errorInfo);
        }
    }

    protected void showContent(final AdErrorInfo errorInfo) {
        View mediaView = nativeData.getMediaView();
        Bitmap bitmap = nativeData.getImageBitmap();
        // With neither a media view nor a bitmap, the first image URL is loaded and this method
        // runs again with the bitmap set. With no URL, the open fails with -13.
        if (mediaView == null && bitmap == null) {
            if (TextUtils.isEmpty(getImageUrl())) {
                adParam.failOpen("-13", "no image to show", "", "");
                return;
            }
            loadImage(getImageUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(String url, Bitmap loaded) {
                    // closeAd nulls adParam, so a load that finishes after a close neither shows
                    // the ad nor reports anything.
                    if (adParam != null) {
                        nativeData.setImageBitmap(loaded);
                        showContent(errorInfo);
                    }
                }

                @Override
                public void onLoadFailed(String url, String error) {
                    if (adParam != null) {
                        adParam.failOpen("-13", "Picture load failed. url=" + url + " -- msg=" + error, "", "");
                    }
                }
            });
            return;
        }
        // When both exist, the media view wins over the bitmap.
        if (mediaView != null) {
            // The media view may still sit in an earlier parent; it is detached so the subclass
            // can add it again.
            ViewUtils.removeFromParent(mediaView);
            setMediaViewParams(mediaView);
        } else {
            imageReady = true;
            setImageViewParams(bitmap);
        }
        onAdShown(errorInfo, getViewType());
    }

    /** Leaves the view as it was built: the simple banner styles show the network's own media view. */
    protected void clearView(View view) {
    }

    /**
     * Puts the view on screen in the container named by the ad's type (the banners in "banner")
     * and registers it with its agent, whose wrapper takes the view's place; the view then fills
     * that wrapper. Then it runs onShow.
     */
    protected void onAdShown(AdErrorInfo errorInfo, String viewType) {
        // Only the "banner" view type chooses its own container. Every other view goes to the
        // container named by the ad's type, such as "splash".
        String container = "banner".equals(viewType) ? viewType : adParam.getType();
        errorInfo.addView(this, container);
        // closeAd climbs the parents up to this host, so it must be recorded here.
        host = ADManager.getInstance().getContainer(container);
        shown = true;
        showSucceeded = true;
        // The agent may put its wrapper where this view was. After this call, getParent() can be
        // that wrapper rather than host.
        nativeData.registerView(new NativeViewContainer(this), clickViews, null);
        // Inside a wrapper the view fills it. Added straight to host, it keeps the params it was
        // added with.
        if (getParent() != host) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Success is reported after registration and before onShow.
        adParam.reportOpenSuccess();
        onShow(errorInfo, viewType);
    }

    protected void onShow(AdErrorInfo errorInfo, String viewType) {
    }

    /** Called after a click on the ad. */
    public void onClick() {
    }

    /** Removes the view (with the wrapper its agent put around it) and marks the ad closed, once. */
    public void closeAd() {
        // A null adParam means the ad is already closed, so repeated calls, including delayed
        // ones, do nothing.
        if (adParam == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        View top = this;
        // This stops at host's direct child, so the agent's wrapper is removed together with this
        // view.
        while (top.getParent() instanceof View && top.getParent() != host) {
            top = (View) top.getParent();
        }
        ViewUtils.removeFromParent(top);
        // adParam is cleared before markClosed, so a closeAd reached again from inside markClosed
        // returns early.
        AdParam closed = adParam;
        adParam = null;
        closed.markClosed();
    }

    public void destroy() {
        closeAd();
    }

    public void closeDelayed(int delayMillis) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAd();
            }
        }, delayMillis);
    }

    /** Download progress: the vivo ads report none. */
    protected void setDownloadListener(TextView downloadView) {
    }

    /** Adds the ad mark: the network's logo, or the word 广告 when it sent none. */
    protected void setGGLogo(LinearLayout logoLayout) {
        if (logoLayout == null) {
            return;
        }
        logoLayout.removeAllViews();
        if (nativeData.getAdLogo() != null) {
            ImageView logo = new ImageView(getContext());
            logo.setImageBitmap(nativeData.getAdLogo());
            logoLayout.addView(logo);
        } else {
            TextView mark = new TextView(getContext());
            mark.setText("广告");
            mark.setTextSize(10);
            mark.setTextColor(Color.WHITE);
            // This is black at alpha 0x99 (153 of 255, about 60%).
            mark.setBackgroundColor(0x99000000);
            logoLayout.addView(mark);
        }
    }

    /** The ad's first image URL, or "". */
    protected String getImageUrl() {
        List<String> images = nativeData.getImageList();
        // A null list, an empty list and a null first entry all give "".
        return images == null || images.isEmpty() || images.get(0) == null ? "" : images.get(0);
    }

    protected void loadImage(String url, ImageLoader.ImageLoadCallback callback) {
        ImageLoader.getInstance().loadImage(getContext(), url, callback);
    }

    protected ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole view and cuts off the image's overflow instead of leaving
        // bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    /** Milliseconds before the close button shows (the ad's "closeDelay"); none: at once. */
    protected int getCloseDelay(AdParam adParam) {
        return adParam.getIntParam("closeDelay");
    }
}
