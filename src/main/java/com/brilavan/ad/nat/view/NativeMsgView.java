/*
 * Builds and sizes a message-style native ad view inside a FrameLayout host. createView picks a
 * layout by sub-style, inflates it and fills the title, description, button and icon from
 * nativeData, using fallbacks when they are empty. It also registers views with NativeViewHelper
 * and clickViews. setupLayout then reads width, x and y from adParam, clamps the box to the
 * screen, resizes children per sub-style and writes the final geometry back into adParam. Media
 * arrives through setImageViewParams or setMediaViewParams; each layers a background and an
 * overlay in mediaContainer before the content and then attaches the logo.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.utils.LogUtil;

import res.ad.view.ids.DrawableIds;
import res.ad.view.ids.LayoutIds;
import res.ad.view.ids.ViewIds;

/**
 * Message-style native ad. The sub-style picked in selectLayout fixes both the inflated layout and
 * the sizing rules in setupLayout, and any value outside 0..6 falls back to style 0.
 */
public class NativeMsgView extends NativeAdBaseView {
    /**
     * Layout resource id set by selectLayout and inflated once in createView.
     */
    private int layoutRes;
    /**
     * Read again by setupLayout, so it must hold the normalised value rather than the raw one from
     * adParam.
     */
    private int subStyle;
    /**
     * Inflated root, added to this view with MATCH_PARENT params; every child lookup goes through
     * it.
     */
    private ViewGroup rootView;
    private RatioFrameLayout mediaContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView descText;
    private ImageView closeButton;
    private TextView downloadButton;
    private LinearLayout logoContainer;
    /**
     * Bitmap owned by this view: either the RGB_565 copy made in setImageViewParams or the one
     * loaded for the background; closeAd recycles whichever it holds last.
     */
    private Bitmap bgBitmap;
    /**
     * These four hold geometry in pixels; setupLayout overwrites them from adParam, adjusts them
     * and writes them back as x, y, width and height.
     */
    private int marginTop;
    private int marginLeft;
    private int adWidth;
    private int adHeight;
    /**
     * Screen size in pixels, captured in createView; it must be set before setupLayout clamps
     * against it.
     */
    private int screenWidth;
    private int screenHeight;

    public NativeMsgView(@NonNull Context context, @NonNull NativeAdParam adParam) {
        super(context, adParam);
    }

    @Override
    public void closeAd() {
        LogUtil.i("NewNativeMsgView", "closeAd id=" + adParam.getId());
        super.closeAd();
        // 释放背景位图
        if (this.bgBitmap != null && !bgBitmap.isRecycled()) {
            this.bgBitmap.recycle();
            // Clearing the field makes a repeated closeAd call skip the recycle.
            this.bgBitmap = null;
        }
    }

    /**
     * selectLayout must run first, because layoutRes feeds the inflate and subStyle is read again
     * in setupLayout. The screen size is captured once here for setupLayout's clamping.
     */
    @Override
    protected void createView() {
        selectLayout();

        // 获取屏幕尺寸
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getMetrics on the default display gives the pixel width and height that setupLayout
        // compares y and width against.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // 初始化根视图
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        // 初始化占位视图
        View holderView = rootView.findViewById(ViewIds.holderView);
        // 初始化关闭按钮
        closeButton = rootView.findViewById(ViewIds.closeButton);
        // 初始化媒体容器
        mediaContainer = rootView.findViewById(ViewIds.mediaContainer);
        // 提取标题
        titleView = rootView.findViewById(ViewIds.titleText);
        // 初始化描述文本
        descText = rootView.findViewById(ViewIds.descText);
        // 初始化下载按钮
        downloadButton = rootView.findViewById(ViewIds.downloadButton);
        // 初始化图标视图
        iconView = rootView.findViewById(ViewIds.iconView);
        // 初始化Logo容器
        logoContainer = rootView.findViewById(ViewIds.logoContainer);
        // 创建View帮助类实例
        NativeViewHelper helper = new NativeViewHelper(rootView);
        // 配置广告视图
        helper.setMediaLayoutId(ViewIds.mediaContainer);
        helper.setLogoLayoutId(ViewIds.logoContainer);
        // viewHelper holds the same object reference, so the setTitleId, setDescId and setButtonId
        // calls made below still reach it.
        viewHelper = helper;
        // 注册图标视图
        if (iconView != null) {
            // The icon id is registered only when the inflated layout contains an icon view.
            helper.setIconId(iconView.getId());
        }
        // 设置容器的方向
        mediaContainer.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);

        // holderView and mediaContainer always go into clickViews; the download button joins them
        // later only if the layout has one.
        clickViews.add(holderView);
        clickViews.add(mediaContainer);
        // The icon is loaded only when both the view and the URL exist; a failed load leaves the
        // icon as the layout defines it.
        if (iconView != null && !TextUtils.isEmpty(nativeData.getIconUrl())) {
            loadImage(nativeData.getIconUrl(), new ImageLoadCallback() {
                @Override
                public void onLoadFailed(String imageUrl, String errorMsg) {
                }

                @Override
                public void onLoadSuccess(String imageUrl, Bitmap bitmap) {
                    if (adParam == null) {
                        LogUtil.i("ad-manager", "loadImage error adParam is null");
                        return;
                    }
                    // Kept in the base field iconBitmap as well as shown in the view.
                    iconBitmap = bitmap;
                    iconView.setImageBitmap(iconBitmap);
                }
            });
        }
        // An empty title falls back to a fixed default phrase and an empty button text to a fixed
        // default label; an empty description becomes an empty string.
        String text_title;
        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            text_title = nativeData.getTitle();
        } else {
            text_title = "猜你喜欢";
        }
        String desc;
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            desc = nativeData.getDesc();
        } else {
            desc = "";
        }
        String dl_text;
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            dl_text = nativeData.getButtonText();
        } else {
            dl_text = "点击查看";
        }

        // 设置标题
        if (titleView != null) {
            titleView.setText(text_title);
            helper.setTitleId(titleView.getId());
        }

        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(text_title)) {
        } else {
            // An empty description reuses the title text, so the description view repeats the
            // title rather than staying blank.
            if (TextUtils.isEmpty(desc)) {
                desc = text_title;
            }
            // 设置描述文本
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(desc);
                helper.setDescId(descText.getId());
            }
        }

        // 设置下载按钮
        if (downloadButton != null) {
            clickViews.add(downloadButton);
            downloadButton.setText(dl_text);
            // Registered by the constant id rather than downloadButton.getId(), unlike the title
            // and description.
            helper.setButtonId(ViewIds.downloadButton);
        }
        // Stays hidden until onShow reveals it, possibly after a delay.
        closeButton.setVisibility(INVISIBLE);
        // The listeners need closeButton and downloadButton, so this call comes after both
        // lookups.
        setClickListeners();

        // The root fills this view; this view's own size and position come later from setupLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    @Override
    protected boolean setupLayout() {
        try {
            LogUtil.d("NewNativeMsgView", "showAd id=" + adParam.getId());
            // parseInt throws on a missing or non-numeric width, x or y; the catch below turns
            // that into failOpen with code -19 and a false return.
            adWidth = Integer.parseInt(adParam.getParam("width"));
            marginLeft = Integer.parseInt(adParam.getParam("x"));
            marginTop = Integer.parseInt(adParam.getParam("y"));
            // A y past the screen's foot fails the open. When the square would run past the
            // bottom, it shrinks to fit and is centred
            // horizontally. With screen 1080x1920, y=1500 and width=600, 2100 > 1920 gives width
            // 420 and x = (1080-420)/2 = 330.
            if (marginTop > screenHeight) {
                // y值不能超出屏幕高度
                adParam.failOpen("-19", "y值大于屏幕高", "", "");
                showSucceeded = false;
                return false;
            } else if ((marginTop + adWidth) > screenHeight) {
                // 广告高度超过屏幕高度时，缩小尺寸并水平居中
                adWidth = screenHeight - marginTop;
                marginLeft = (screenWidth - adWidth) / 2;
            }
            // The box starts square; sub-styles 1 and 3 reshape it below.
            adHeight = adWidth;
            FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            adViewParams.topMargin = marginTop;
            adViewParams.leftMargin = marginLeft;
            // Sub-styles 4 to 6 size the button and derive every text size from its final height;
            // the other sub-styles take the switch below.
            if (subStyle > 3 && subStyle < 7) {
                // Starts from the layout's own button size, so case 5 keeps the inflated width.
                ViewGroup.LayoutParams layoutParams = downloadButton.getLayoutParams();
                int buttonWidth = layoutParams.width;
                int buttonHeight = layoutParams.height;
                switch (subStyle) {
                    case 4:
                        // With adWidth 700 the button is 300 wide and 133 high, a 9:4 shape three
                        // sevenths as wide as the box.
                        buttonWidth = (adWidth * 3) / 7;
                        buttonHeight = (buttonWidth * 4) / 9;
                        break;
                    case 5:
                        // The height is one sixth of the square, for example 100 for a 600 box,
                        // and the width stays as inflated.
                        buttonHeight = adHeight / 6;
                        break;
                    case 6:
                        try {
                            // The cast expects a RelativeLayout parent; any exception here is
                            // caught and printed, and the button sizing below still runs.
                            RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                            // Pushes the media down by one twentieth of the height, for example 30
                            // px for a 600 box.
                            mediaParams.topMargin = adHeight / 20;
                            mediaContainer.setLayoutParams(mediaParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        buttonWidth = (adWidth * 3) / 7;
                        buttonHeight = (buttonWidth * 4) / 9;
                        break;
                }
                // The height only shrinks to the computed value and never grows, while the width
                // is always replaced.
                if (layoutParams.height > buttonHeight) {
                    layoutParams.height = buttonHeight;
                }
                layoutParams.width = buttonWidth;
                // The text size is two fifths of the final button height, converted from px to sp;
                // a 133 px button gives 53 px before conversion. The button caps this at 18 sp,
                // the description uses it uncapped and the title adds 5 sp.
                float buttonTextSize = DensityUtil.px2sp(getContext(), layoutParams.height * 2 / 5);
                // 设置字体大小，按钮字号最大为18
                downloadButton.setTextSize(buttonTextSize > 18 ? 18 : buttonTextSize);
                downloadButton.setLayoutParams(layoutParams);
                descText.setTextSize(buttonTextSize);
                TextView textView = rootView.findViewById(ViewIds.titleText);
                if (textView != null) {
                    textView.setTextSize(buttonTextSize + 5);
                }
            } else {
                switch (subStyle) {
                    case 1:
                        // Sub-style 1 ignores the requested box and fills the parent; the fields
                        // are reset so that the values written back to adParam describe the full
                        // screen.
                        adViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        adViewParams.topMargin = 0;
                        adViewParams.leftMargin = 0;
                        adWidth = screenWidth;
                        adHeight = screenHeight;
                        marginLeft = 0;
                        marginTop = 0;
                        // The media area is held to a 16:9 ratio by RatioFrameLayout.
                        mediaContainer.setRatio(16f / 9);
                        break;
                    case 2:
                        // Sub-style 2 keeps the clamped square unchanged.
                        break;
                    case 3:
                        // A 4:3 landscape box: a 720 width gives a height of 540, which is stored
                        // in adHeight so that adParam reports it.
                        adViewParams.height = adViewParams.width * 3 / 4;
                        adHeight = adViewParams.height;
                        if (titleView != null) {
                            // Text scales in pixels against a 720-wide design: 40 and 33 px at
                            // 720, 20 and 16 px at 360.
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 40 / 720);
                        }
                        if (descText != null) {
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }
                        if (downloadButton != null) {
                            ViewGroup.LayoutParams buttonParams = downloadButton.getLayoutParams();
                            // The button is half the box width and 110/598 of it high, for example
                            // 360 by 132 at 720; its text is four tenths of that height in sp.
                            buttonParams.width = adWidth / 2;
                            buttonParams.height = adWidth * 110 / 598;
                            float buttonTextSize = DensityUtil.px2sp(this.getContext(), adWidth * 110f / 598);
                            downloadButton.setTextSize(buttonTextSize * 4 / 10);
                            downloadButton.setLayoutParams(buttonParams);
                        }
                        ImageView decorImage = rootView.findViewById(ViewIds.decorImage);
                        decorImage.setImageResource(DrawableIds.decorDrawable);
                        break;

                    default:
                        if (titleView != null) {
                            // Sub-style 0 sizes text in pixels against a 720 width: the title is
                            // 30 px and the description 33 px at 720.
                            int titleSize = adWidth * 30 / 720;
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                        }
                        if (descText != null) {
                            int descSize = adWidth * 33 / 720;
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
                        }
                        if (iconView != null) {
                            ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
                            // The icon is square, 54 px at a 720 width, which is 7.5 percent of
                            // the box width.
                            iconParams.width = adWidth * 18 * 3 / 720;
                            iconParams.height = adWidth * 18 * 3 / 720;
                            iconView.setLayoutParams(iconParams);
                        }
                        if (downloadButton != null) {
                            ViewGroup.LayoutParams buttonParams = downloadButton.getLayoutParams();
                            buttonParams.width = adWidth / 2;
                            buttonParams.height = adWidth * 110 / 598;
                            float buttonTextSize = DensityUtil.px2sp(this.getContext(), adWidth * 110f / 598);
                            downloadButton.setTextSize(buttonTextSize * 4 / 10);
                            downloadButton.setLayoutParams(buttonParams);
                        }
                        ImageView imageView = rootView.findViewById(ViewIds.decorImage);
                        imageView.setImageResource(DrawableIds.decorDrawable);
                        break;
                }
            }
            // 广告View大小
            this.setLayoutParams(adViewParams);
            // The final geometry is written back so that readers of adParam see the clamped or
            // full-screen values rather than the request.
            adParam.putParam("width", "" + adWidth);
            adParam.putParam("height", "" + adHeight);
            adParam.putParam("x", "" + marginLeft);
            adParam.putParam("y", "" + marginTop);
            return true;
        } catch (Exception e) {
            // Any exception during sizing fails the open with the same -19 code used for the y
            // check, including a bad number or a missing view.
            adParam.failOpen("-19", "add view failed", "", "");
            LogUtil.e("NewNativeMsgView", "showAd id=" + adParam.getId() + " error", e);
            return false;
        }

    }

    @Override
    protected void onShow(AdErrorInfo errorInfo, String viewType) {
        super.onShow(errorInfo, viewType);
        // The delay goes to postDelayed in milliseconds; zero or a negative value shows the button
        // at once.
        int closeDelay = getCloseDelay(adParam);
        if (closeDelay > 0) {
            // A Handler built with no arguments posts to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, closeDelay);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getViewType() {
        return "msg";
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(ViewIds.mediaImage);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Images under 150 px on either side keep their native size, centred, instead of being
        // scaled to fill; a 120x400 image stays 120x400.
        if (width < 150 || height < 150) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        LogUtil.d("NewNativeMsgView", "substyle=" + subStyle + " -- Ratio=" + mediaContainer.getRatio());

        // The mutable RGB_565 copy becomes the background and is what closeAd recycles, while
        // imageView keeps the original bitmap.
        this.bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // The background and overlay are added before the image, so the image draws on top of
        // them.
        setupMediaBackground(mediaContainer, bgBitmap);
        mediaContainer.addView(imageView, layoutParams);
        setGGLogo(logoContainer);

    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // The media view fills the width at its own height, centred over the background.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        // Uses the bitmap held in nativeData; when it is null, setupMediaBackground falls through
        // to the image URL path.
        setupMediaBackground(mediaContainer, nativeData.getImageBitmap());
        mediaContainer.addView(mediaView, layoutParams);
        setGGLogo(logoContainer);
    }

    private void selectLayout() {
        subStyle = adParam.getSubStyle();
        switch (subStyle) {
            case 0:
                layoutRes = LayoutIds.msgLayoutStyle0;
                break;

            case 1:
                layoutRes = LayoutIds.msgLayoutStyle1;
                break;

            case 2:
                layoutRes = LayoutIds.msgLayoutStyle2;
                break;

            case 3:
                layoutRes = LayoutIds.msgLayoutStyle3;
                break;

            case 4:
                layoutRes = LayoutIds.msgLayoutStyle4;
                break;

            case 5:
                layoutRes = LayoutIds.msgLayoutStyle5;
                break;

            case 6:
                layoutRes = LayoutIds.msgLayoutStyle6;
                break;

            default:
                // Unknown sub-styles become 0 so setupLayout takes its default sizing branch.
                subStyle = 0;
                layoutRes = LayoutIds.msgLayoutStyle0;
                break;
        }

    }

    private void setClickListeners() {
        // Being clickable, this view consumes taps on its own area, so they do not reach views
        // beneath it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截广告本身的点击，不做处理
            }
        });
        // 点击关闭按钮关闭广告
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        if (downloadButton != null) {
            setDownloadListener(downloadButton);
        }
    }

    /**
     * There are three outcomes. A bitmap already in hand becomes a centre-cropped background under
     * an overlay. Failing that, an image URL yields an empty view and an overlay that are filled
     * asynchronously. With neither, the container gets semi-transparent black.
     */
    private void setupMediaBackground(RatioFrameLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView backgroundView = this.createImageView(getContext(), bitmap);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView overlayView = new ImageView(getContext());
            overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            overlayView.setImageResource(DrawableIds.mediaOverlay);
            container.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String imageUrl = this.getImageUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                // The view and overlay are added before the load, so their stacking order is fixed
                // even though the bitmap arrives later; the final view lets the callback reach it.
                final ImageView foregroundView = this.createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                container.addView(foregroundView, layoutParams);

                ImageView overlayView = new ImageView(getContext());
                overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
                overlayView.setImageResource(DrawableIds.mediaOverlay);
                container.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                loadImage(imageUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(String imageUrl, String errorMsg) {
                        if (adParam == null) {
                            LogUtil.i("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.d("NewNativeMsgView", "load bgimg failed: " + errorMsg);
                        // On failure the empty view stays in place and the container shows
                        // semi-transparent black, as in the no-URL case.
                        container.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String imageUrl, Bitmap bitmap) {
                        if (adParam == null) {
                            LogUtil.i("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap != null) {
                            LogUtil.d("NewNativeMsgView", "load bgimg Success");
                            // The loaded bitmap replaces bgBitmap, so closeAd recycles this one.
                            bgBitmap = bitmap;
                            foregroundView.setImageBitmap(bgBitmap);
                        } else {
                            LogUtil.d("NewNativeMsgView", "load bgimg failed: bitmap is null");
                            container.setBackgroundColor(Color.parseColor("#80000000"));
                        }
                    }
                });
            } else {
                container.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.d("NewNativeMsgView", "setMediaBG end");
    }

}
