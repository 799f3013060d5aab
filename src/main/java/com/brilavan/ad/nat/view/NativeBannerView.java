/*
 * Shows a banner image or media view in an inflated layout with a background image, a logo and a
 * close button. setupLayout makes the banner six times as wide as it is high and centers it
 * horizontally. When the shared "banner" container from ADManager has a fixed width narrower than
 * that, setupLayout widens it and keeps the old width in savedGroupWidth. closeAd puts that width
 * back before the base close runs.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.toast.DensityUtil;
import generated.ad.resource.ids.DrawableIds;
import generated.ad.resource.ids.LayoutIds;
import generated.ad.resource.ids.ViewIds;

public class NativeBannerView extends NativeAdBaseView {

    private ImageView closeView;
    private RatioFrameLayout mediaContainer;
    private ImageView bgImageView;

    private View rootView;

    public NativeBannerView(@NonNull Context context, NativeAdParam param) {
        super(context,param);
    }

    /**
     * Container width before setupLayout widened it; stays 0 when no widening took place.
     */
    private int savedGroupWidth;

    @Override
    public void closeAd() {
        // Undoes the widening done in setupLayout. Only a positive saved width is restored; a
        // container that fills or wraps was never widened.
        ViewGroup container = ADManager.getInstance().getContainer("banner");
        if (container != null && savedGroupWidth > 0) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = savedGroupWidth;
            container.setLayoutParams(params);
        }
        super.closeAd();
    }

    @Override
    protected void createView() {
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.native_banner, null);
        addView(rootView);
        mediaContainer = rootView.findViewById(ViewIds.media_layout);
        closeView = rootView.findViewById(ViewIds.close_view);
        LinearLayout logoLayout = rootView.findViewById(ViewIds.logo_layout);
        bgImageView = rootView.findViewById(ViewIds.background_image);

        NativeViewHelper helper = new NativeViewHelper(rootView);
        helper.setMediaLayoutId(ViewIds.media_layout);
        helper.setLogoLayoutId(ViewIds.logo_layout);
        viewHelper = helper;

        mediaContainer.setRatio(1.6F);
        mediaContainer.setScreenOrientation(0);

        bgImageView.setImageResource(DrawableIds.banner_background);

        setGGLogo(logoLayout);

        // The root and the media area are the views registered for ad clicks; the close view has
        // its own listener instead.
        clickViews.add(rootView);
        clickViews.add(mediaContainer);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
    }

    @Override
    protected boolean setupLayout() {

        int subStyle = adParam.getSubStyle();
        // Default 50 dp. Sub-styles 7 and 8 use 80 and 100 dp and shrink the close view's height
        // to a quarter or a fifth of the banner height.
        int mediaHeight = DensityUtil.dip2px(getContext(),50);
        ViewGroup.LayoutParams closeParams = closeView.getLayoutParams();
        switch (subStyle) {
            case 7:
                mediaHeight = DensityUtil.dip2px(getContext(),80);
                closeParams.height = mediaHeight / 4;
                closeView.setLayoutParams(closeParams);
                break;
            case 8:
                mediaHeight = DensityUtil.dip2px(getContext(),100);
                closeParams.height = mediaHeight / 5;
                closeView.setLayoutParams(closeParams);
                break;
            default:
                break;
        }
        // Width is six times the height; for example, a 240-pixel height gives a 1440-pixel-wide
        // banner. The background image is sized to match.
        int width = mediaHeight * 6;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,mediaHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);

        ViewGroup.LayoutParams bgParams = bgImageView.getLayoutParams();
        bgParams.width = width;
        bgParams.height = mediaHeight;
        bgImageView.setLayoutParams(bgParams);

        // A container of a fixed width is widened only when the banner is wider than it; one that
        // fills or wraps keeps its width. The old width is kept for closeAd.
        ViewGroup container = ADManager.getInstance().getContainer("banner");
        if (container != null) {
            ViewGroup.LayoutParams conParams = container.getLayoutParams();
            int oldWidth = conParams.width;
            if (oldWidth >= 0 && width > oldWidth) {
                savedGroupWidth = oldWidth;
                conParams.width = width;
                container.setLayoutParams(conParams);
            }
        }

        return true;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {

        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER with WRAP_CONTENT width keeps the whole image visible at the container's
        // height.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContainer.addView(imageView,params);
    }

    @Override
    protected void setMediaViewParams(View view) {
        // A media view fills the whole media area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaContainer.addView(view,params);
    }

    @Override
    protected String getViewType() {
        return "banner";
    }
}
