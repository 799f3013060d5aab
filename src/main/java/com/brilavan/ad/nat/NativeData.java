package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdParam;

import java.util.List;

/**
 * The material of one loaded native ad, as an agent filled it (texts, image and icon URLs, the
 * network's own ad object and media view), for the views that show it.
 */
public class NativeData {
    protected AdParam adParam;
    /**
     * Texts and iconUrl default to "" so views can show them without null checks. imageList,
     * imageBitmap, mediaView and adObject may be null.
     */
    protected String title = "";
    protected String desc = "";
    protected String buttonText = "";
    protected String iconUrl = "";
    protected String renderType = "";
    /**
     * May be null or empty; NativeAdBaseView only uses the first entry.
     */
    protected List<String> imageList;
    protected Bitmap imageBitmap;
    protected View mediaView;
    protected Object adObject;
    protected DownloadCallback downloadCallback;

    public AdParam getAdParam() {
        return adParam;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** "SignleImg", "GroupImgs", "video" or "model". */
    public String getRenderType() {
        return renderType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * NativeAdBaseView sets this after loading the first image, so a later showContent finds the
     * bitmap and skips the load.
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /** Told of the progress of the app download the ad starts; the vivo ads report none. */
    public interface DownloadCallback {
    }

    /**
     * Called when a view that shows this data is ready: the agent wraps the container for its
     * network and registers the clickable views.
     */
    public interface RegisterViewListener {
        void onRegisterView(NativeViewContainer container, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }
}
