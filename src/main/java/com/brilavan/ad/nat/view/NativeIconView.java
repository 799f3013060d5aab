/*
 * Builds a small icon-style ad card placed at coordinates supplied by the caller. createView makes
 * three empty containers and attaches only the root frame to this view. setupLayout then stacks
 * inside the root the media container, a bottom-right logo row, a full-size GIF overlay and a
 * top-right close button, and it sizes and places this view from the x, y, width and height
 * params. The image and media callbacks put their content into the media container, so createView
 * must have run before them.
 */
package com.brilavan.ad.nat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.toast.DensityUtil;

import sdk.ad.nat.res.DrawableIds;
import sdk.ad.nat.res.ViewIds;

public class NativeIconView extends NativeAdBaseView {
    private FrameLayout rootLayout;
    private RatioFrameLayout ratioLayout;
    private LinearLayout logoLayout;

    public NativeIconView(@NonNull Context context, @NonNull NativeAdParam adParam) {
        super(context, adParam);
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // The bitmap fills the media container, but FIT_CENTER keeps its aspect ratio, so a
        // mismatched ratio leaves empty bands rather than cropping.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        ratioLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // ratioLayout is the first child of the root, so anything added to it here draws under the
        // logo row, GIF overlay and close button, whichever method runs first.
        ratioLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected String getViewType() {
        return "icon";
    }

    /***
     * create the icon layout:
     *[root layout]
     *  [media container]
     *  [logo layout]
     * ***/
    @SuppressLint("ResourceType")
    @Override
    protected void createView() {
        rootLayout = new FrameLayout(getContext());
        ratioLayout = new RatioFrameLayout(getContext());
        logoLayout = new LinearLayout(getContext());
        // The logo row lays out whatever setGGLogo puts in it side by side; it stays unattached
        // until setupLayout places it.
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        //config rootlayout
        rootLayout.setId(ViewIds.rootLayout);

        //config ratioLayout
        ratioLayout.setId(ViewIds.mediaContainer);

        //config logo layout
        logoLayout.setId(ViewIds.logoLayout);

        //add rootLayout to ad view
        addView(rootLayout);

        // The whole root frame goes into the inherited clickViews list; no other view of this
        // layout is put there.
        clickViews.add(rootLayout);

        //set viewHelper for rootlayout
        NativeViewHelper viewHelper = new NativeViewHelper(rootLayout);
        // These ids are the ones just given to ratioLayout and logoLayout, which ties the helper
        // to those two containers inside rootLayout.
        viewHelper.setMediaLayoutId(ViewIds.mediaContainer);
        viewHelper.setLogoLayoutId(ViewIds.logoLayout);
        this.viewHelper = viewHelper;
    }

    @Override
    protected boolean setupLayout() {
        // Integer.parseInt throws NumberFormatException if any of these params is missing or not a
        // whole number, so all four must be present as integers.
        int x = Integer.parseInt(adParam.getParam("x"));
        int y = Integer.parseInt(adParam.getParam("y"));
        int width = Integer.parseInt(adParam.getParam("width"));
        int height = Integer.parseInt(adParam.getParam("height"));
        // Converted from dp so that the 2 dp margin and the 15 dp close button keep the same
        // physical size across screen densities.
        int margin = DensityUtil.dip2px(getContext(), 2.0f);
        int adDimes = DensityUtil.dip2px(getContext(), 15.0f);
        //config rootlayout
        android.widget.FrameLayout.LayoutParams rootAccountLayoutParams = new android.widget.FrameLayout.LayoutParams(width,
                width * 6 / 5);
        rootAccountLayoutParams.gravity = Gravity.CENTER;
        rootAccountLayoutParams.setMargins(margin, margin, margin, margin);
        // Added first, so the media container draws beneath every later child of the root frame.
        rootLayout.addView(ratioLayout);

        //add logo layout at the bottom right
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rootLayout.addView(logoLayout, params);

        //add gg logo
        setGGLogo(logoLayout);

        //add gif overlay
        pl.droidsonroids.gif.GifImageView gifView = new pl.droidsonroids.gif.GifImageView(getContext());
        // Added after the logo row at full size, so its background drawable covers both the media
        // and the logo.
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifView.setBackgroundResource(DrawableIds.iconGifBackground);
        rootLayout.addView(gifView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(DrawableIds.closeIcon);
        params = new FrameLayout.LayoutParams(adDimes, adDimes);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.setMargins(margin, margin, margin, margin);
        // Added last, so the 15 dp close button sits above the GIF overlay in the top-right corner
        // with a 2 dp inset.
        rootLayout.addView(closeButton, params);

        // set CloseButton click envent
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        // This view is sized width by height in pixels and placed by margins. For example, x=10,
        // y=20, width=200 and height=240 give a 200 by 240 px view whose top-left corner is 10 px
        // from the left and 20 px from the top of its parent.
        FrameLayout.LayoutParams mediaContainerLayoutParams = new FrameLayout.LayoutParams(width, height);
        mediaContainerLayoutParams.topMargin = y;
        mediaContainerLayoutParams.leftMargin = x;

        setLayoutParams(mediaContainerLayoutParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }
}
