/*
 * Renders a native ad as a 100 dp banner along the bottom of its parent. createView inflates the
 * template, fills title, description and button text from nativeData with fallbacks, and fixes the
 * media area at 16:9 of the banner height. setupLayout only sets the height, and onShow starts an
 * endless wobble on the action button. When the image or media arrives, setMediaBg first lays a
 * background picture and a mask into the media area, taken from a bitmap, a URL load or, failing
 * both, a translucent black colour, and the content goes on top. Any background bitmap this view
 * copies or loads is held in backgroundBitmap and recycled by destroy.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import sdk.ads.core.res.DrawableIds;
import sdk.ads.core.res.LayoutIds;
import sdk.ads.core.res.ViewIds;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 贴边banner类型的原生模板
 *
 */
public class NewYearBannerView extends NativeAdBaseView {

    /**
     * Banner height in dp, used by setupLayout for the view height and by createView for the 16:9
     * media width.
     */
    private static int bannerHeight = 100;

    private RatioFrameLayout mediaLayout;
    private LinearLayout logoLayout;
    private TextView actionText;
    private ViewGroup bannerView;

    /**
     * Template root; the logo layout is added to it in code.
     */
    private RelativeLayout bannerLayout;

    /**
     * Background bitmap held by this view: either the copy made in setImageViewParams or one
     * loaded by URL in setMediaBg; destroy recycles it.
     */
    private Bitmap backgroundBitmap;

    public NewYearBannerView(@NonNull Context context, NativeAdParam adParam) {
        super(context, adParam);
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        super.destroy();
        // backgroundBitmap is set to null only when recycled here; if it was already recycled, the
        // reference stays.
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }

    @Override
    protected String getViewType() {
        return "banner";
    }

    @Override
    protected void createView() {
        //贴边模板

        LayoutInflater inflater = LayoutInflater.from(getContext());
        bannerView = (ViewGroup) inflater.inflate(LayoutIds.NEW_YEAR_BANNER, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Added before the lookups below, because they search this view's own tree, which holds
        // the template only after this call.
        addView(bannerView, layoutParams);

        bannerLayout = findViewById(ViewIds.ROOT_LAYOUT);
        actionText = findViewById(ViewIds.ACTION_BUTTON);
        TextView titleText = findViewById(ViewIds.TITLE);
        TextView textView = findViewById(ViewIds.DESC);
        mediaLayout = findViewById(ViewIds.MEDIA_LAYOUT);
        ImageView closeView = findViewById(ViewIds.CLOSE_VIEW_1);
        // The logo container is built in code and given LOGO_LAYOUT so the helper can find it by
        // that id; the rules below place it at the bottom-right of bannerLayout.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(ViewIds.LOGO_LAYOUT);
        // 调整布局
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout
                .LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayout.addView(logoLayout, relativeParams);
        NativeViewHelper helper = new NativeViewHelper(bannerView);
        helper.setButtonId(ViewIds.ACTION_BUTTON);
        helper.setMediaLayoutId(ViewIds.MEDIA_LAYOUT);
        helper.setLogoLayoutId(ViewIds.LOGO_LAYOUT);
        helper.setTitleId(ViewIds.TITLE);
        helper.setDescId(ViewIds.DESC);
        viewHelper = helper;

        // 媒体区域宽度按横幅高度的16:9计算
        ViewGroup.LayoutParams params = mediaLayout.getLayoutParams();
        int bannerHeightPx = DensityUtil.dip2px(getContext(), bannerHeight);
        // Example: at density 3, 100 dp is 300 pixels, so the media area is 300*16/9 = 533 pixels
        // wide after integer division.
        params.width = bannerHeightPx * 16 / 9;
        mediaLayout.setLayoutParams(params);

        clickViews.add(bannerLayout);
        clickViews.add(mediaLayout);
        clickViews.add(actionText);
        clickViews.add(titleText);


        //设置描述
        String text;
        // nativeData must already be set when createView runs.
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            text = nativeData.getDesc();
        } else {
            text = "";
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            // INVISIBLE keeps the description's space, so the rest of the layout does not shift.
            textView.setVisibility(INVISIBLE);
        }
        String buttonText = nativeData.getButtonText();
        if (!TextUtils.isEmpty(buttonText)) {
            actionText.setText(buttonText);
        } else {
            actionText.setText("点击查看");
        }

        titleText.setText(!TextUtils.isEmpty(nativeData.getTitle()) ? nativeData.getTitle() : "猜你喜欢");
        // A listener makes this view clickable, so taps outside its children stop here instead of
        // passing to views behind the banner.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //空监听，拦截点击事件
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭广告
                destroy();
            }
        });

        //设置下载监听
        setDownloadListener(actionText);
    }

    @Override
    protected boolean setupLayout() {
        // Height is fixed at bannerHeight dp and width fills the parent; createView already
        // bottom-aligned the inflated banner inside this view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), bannerHeight));
        setLayoutParams(layoutParams);
        return true;
    }

    @Override
    protected void onShow(AdErrorInfo errorInfo, String viewType) {
        super.onShow(errorInfo, viewType);
        AnimatorSet wobbleSet;
        // 13 keyframes make three ±15° wobbles per cycle. The set's 1000ms duration applies to
        // each child, and INFINITE repeats it until the stored animator is stopped.
        ObjectAnimator viewRotation = ObjectAnimator.ofFloat(actionText, "rotation",
                0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f);
        viewRotation.setRepeatCount(Animation.INFINITE);
        wobbleSet = new AnimatorSet();
        wobbleSet.setDuration(1000);
        wobbleSet.play(viewRotation);
        this.animator = wobbleSet;
        wobbleSet.start();
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The background goes in first; views added later draw above it, so the media view covers
        // the background and mask. A null image bitmap sends setMediaBg to the URL load instead.
        setMediaBg(mediaLayout, nativeData.getImageBitmap());
        mediaLayout.addView(mediaView, params);
        setGGLogo(logoLayout);
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView mediaView = new ImageView(getContext());
        mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaView.setImageBitmap(bitmap);
        mediaView.setId(ViewIds.MEDIA_IMAGE);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Only a square below 150 pixels keeps its natural size: 120 by 120 stays 120 by 120,
        // while 200 by 200 or 120 by 90 fills the media area and FIT_CENTER scales it.
        if (width == height && (width < 150 || height < 150)) {
            params.width = width;
            params.height = height;
        }
        //复制一份作为背景图
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBg(mediaLayout, backgroundBitmap);
        mediaLayout.addView(mediaView, params);
        setGGLogo(logoLayout);
    }

    private void setMediaBg(FrameLayout mediaLayout, Bitmap bitmap) {
        // With a bitmap: a full-size picture, then the mask drawable over it.
        if (bitmap != null) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            View tempView = createImageView(getContext(), bitmap);
            mediaLayout.addView(tempView, params);

            //增加蒙层
            ImageView bottomView = new ImageView(getContext());
            bottomView.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomView.setImageResource(DrawableIds.MEDIA_MASK);
            mediaLayout.addView(bottomView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            //bitmap为空时通过图片url加载背景
            final String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView tempView = createImageView(getContext(), null);
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mediaLayout.addView(tempView, params);
                //增加蒙层
                ImageView bottomView = new ImageView(getContext());
                bottomView.setScaleType(ImageView.ScaleType.FIT_XY);
                bottomView.setImageResource(DrawableIds.MEDIA_MASK);
                mediaLayout.addView(bottomView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                loadImage(imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(String requestURL, String errorMessage) {
                        // A null adParam makes the callback return without touching any view.
                        if (adParam == null) {
                            LogUtil.error("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        // Falls back to black at alpha 0x80, about half transparent, on the media
                        // area behind the empty picture.
                        LogUtil.info("NewYearBannerView", "load bgimg failed: " + errorMessage);
                        //无法获取图片的情况就使用大的黑色半透明背景
                        mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // A null bitmap on success takes the same fallback as a failed load.
                        if (adParam == null) {
                            LogUtil.error("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.info("NewYearBannerView", "load bgimg failed: bitmap is null");
                            //无法获取图片的情况就使用大的黑色半透明背景
                            mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.info("NewYearBannerView", "load bgimg Success");
                        // Stored so destroy recycles the loaded bitmap as well.
                        backgroundBitmap = bitmap;
                        tempView.setImageBitmap(backgroundBitmap);
                    }
                });
            } else {
                //无法获取图片的情况就使用大的黑色半透明背景
                mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.info("NewYearBannerView", "setMediaBG end");
    }

    @Override
    protected void setDownloadListener(TextView downloadView) {
        nativeData.setDownloadCallback(new NativeData.DownloadCallback() {
        });
    }
}
