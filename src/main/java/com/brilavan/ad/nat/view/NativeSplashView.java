/*
 * Shows a full-screen splash ad from a layout inflated for the screen orientation, with title,
 * description, action button, the host app's name, version and icon, and a skip label that counts
 * down. createView fills the texts from nativeData, registers views with a NativeViewHelper and
 * builds a four-second CountDownTimer; onShow starts that timer, and when it finishes it closes
 * the ad. The image or media callback later fills the ratio-sized media container and attaches the
 * logo row at its bottom-right. closeAd cancels the timer before the base close, so a skip tap and
 * the end of the countdown do not both close the ad.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.utils.LogUtil;

import sdk.ad.nat.res.DrawableIds;
import sdk.ad.nat.res.LayoutIds;
import sdk.ad.nat.res.ViewIds;
import app.sdk.view.NativeViewFactory;

public class NativeSplashView extends NativeAdBaseView {

    private ViewGroup rootView;

    private TextView skipButton;
    private CountDownTimer skipTimer;
    private RatioFrameLayout mediaContainer;
    private LinearLayout logoLayout;

    public NativeSplashView(Context context, NativeAdParam adParam) {
        super(context, adParam);
    }

    /**
     * Reads the host application's own label, versionName and icon through PackageManager for this
     * context's package. If the lookup throws NameNotFoundException, the trace is printed and the
     * three views keep their layout content.
     */
    private void fillAppInfo() {
        TextView appName = (TextView) rootView.findViewById(ViewIds.appName);
        TextView version = (TextView) rootView.findViewById(ViewIds.appVersion);
        ImageView appIcon = (ImageView) rootView.findViewById(ViewIds.appIcon);

        PackageManager pm;
        try {
            pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            appName.setText(pi.applicationInfo.loadLabel(pm));
            version.setText(pi.versionName);
            appIcon.setImageDrawable(pi.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-size background image and then a full-size mask drawable to the media container,
     * so the mask draws over the background and anything added later draws over both. With a
     * bitmap this happens at once. With null it uses getImageUrl, adds an empty image view plus
     * the mask, and fills the image only when loading succeeds. An empty URL adds nothing.
     */
    private void setMediaBackground(final RatioFrameLayout mediaContainer, Bitmap bgBitmap) {
        if (bgBitmap != null) {
            ImageView bgImageView = createImageView(getContext(), bgBitmap);

            //fill the bg image view
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(bgImageView, params);

            //show a bg color
            ImageView bgColor = new ImageView(this.getContext());
            bgColor.setScaleType(ImageView.ScaleType.FIT_XY);
            bgColor.setImageResource(DrawableIds.mediaMask);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(bgColor, params);
        } else {
            String bgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                final ImageView bgImg = createImageView(getContext(), null);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(bgImg, params);

                //show a bg color
                ImageView bgColor = new ImageView(this.getContext());
                bgColor.setScaleType(ImageView.ScaleType.FIT_XY);
                bgColor.setImageResource(DrawableIds.mediaMask);
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(bgColor, params);

                // The load is asynchronous. On failure or a null bitmap only a log line is written
                // and the placeholder stays empty; when adParam is null the result is dropped.
                loadImage(bgUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(String url, String error) {
                        LogUtil.d("NativeSplashView", "load bgimg failed: " + error);
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (adParam == null) {
                            LogUtil.i("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.d("NativeSplashView", "load bgimg failed: bitmap is null");
                        } else {
                            LogUtil.d("NativeSplashView", "load bgimg Success");
                            bgImg.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
        LogUtil.d("NativeSplashView", "setMediaBG end");
    }

    private void setListener(DYButtonView actionButton) {
        // Giving this view a click listener makes it clickable, so taps on areas that no child
        // handles are consumed here and do nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //nothing to do
            }
        });

        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        // The listener goes on the action button's inner text view, the one whose id createView
        // set to actionButtonText.
        setDownloadListener(actionButton.getButtonView());
    }

    @Override
    public void closeAd() {
        // Cancelled before the base close so the timer cannot reach onFinish and call closeAd a
        // second time after a skip tap.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        super.closeAd();
    }

    @Override
    protected void createView() {
        // Orientation 0 selects the landscape layout and any other value the portrait one; the
        // same value is passed on to mediaContainer below.
        int orientation = NativeViewFactory.getInstance().getScreenOrientation();
        if (orientation == 0) {
            // Inflated with no parent, so rootView gets no layout params from the XML; it is given
            // MATCH_PARENT params when it is added at the end.
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.splashLandscape, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.splashPortrait, null);
        }

        TextView title = (TextView) rootView.findViewById(ViewIds.splashTitle);
        skipButton = (TextView) rootView.findViewById(ViewIds.skipButton);
        mediaContainer = (RatioFrameLayout) rootView.findViewById(ViewIds.mediaContainer);
        TextView description = (TextView) rootView.findViewById(ViewIds.splashDesc);
        DYButtonView actionButton = (DYButtonView) rootView.findViewById(ViewIds.actionButton);
        // The inner text view takes the actionButtonText id so that the helper's button id, set
        // below, refers to it rather than to the whole DYButtonView.
        actionButton.getButtonView().setId(ViewIds.actionButtonText);

        // Created here but attached later, to the media container in setImageViewParams or
        // setMediaViewParams, so its id is registered with the helper before it is in the view
        // tree.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(ViewIds.logoLayout);

        NativeViewHelper viewHelper = new NativeViewHelper(rootView);
        viewHelper.setButtonId(ViewIds.actionButtonText);
        viewHelper.setTitleId(ViewIds.splashTitle);
        viewHelper.setDescId(ViewIds.splashDesc);
        viewHelper.setMediaLayoutId(ViewIds.mediaContainer);
        viewHelper.setLogoLayoutId(ViewIds.logoLayout);
        this.viewHelper = viewHelper;

        if (orientation == 0) {
            mediaContainer.setScreenOrientation(0);
        } else {
            mediaContainer.setScreenOrientation(1);
        }

        // Runs 4000 ms with a tick every 100 ms. millisUntilFinished / 1000 truncates, so at 3950
        // ms time is 3 and the label shows 4s, and at 2500 ms it shows 3s. A tick that reports the
        // full 4000 ms gives time 4 and leaves the button unchanged. The timer is only built here;
        // onShow starts it.
        skipTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                if (skipButton != null) {
                    if (time < 4) {
                        skipButton.setVisibility(View.VISIBLE);
                        skipButton.setText("跳过" + (time + 1) + "s");
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends the ad closes itself, the same as a skip tap.
                closeAd();
            }
        };

        View rootLayout = rootView.findViewById(ViewIds.rootLayout);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(0, 0, 0, 0);
        // The cast requires rootLayout's parent in the inflated layout to be a FrameLayout.
        // Clearing margins and padding lets the white background reach the edges.
        FrameLayout.LayoutParams rootlp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootlp.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(rootlp);
        clickViews.add(rootLayout);

        // Without nativeData the method returns before rootView is added to this view, so nothing
        // is shown. The timer already exists, though, so onShow can still start it and close the
        // ad.
        if (null == nativeData) {
            return;
        }

        if (null != actionButton) {
            // A solid blue button with a half-transparent blue ripple; the 80 alpha byte in the
            // second colour makes the ripple roughly 50 percent opaque.
            actionButton.setButtonColor(Color.parseColor("#0099FF"));
            actionButton.setRipplesColor(Color.parseColor("#800099FF"));
        }

        String des = "";
        // Default title and button label, each replaced only by non-empty text from nativeData;
        // the description defaults to empty.
        String titleText = "猜你喜欢";
        String action = "点击查看";
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            des = nativeData.getDesc();
        }

        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            titleText = nativeData.getTitle();
        }

        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            action = nativeData.getButtonText();
        }

        if (null != title && !TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        // titleText starts non-empty and is only replaced by non-empty text, so this branch always
        // runs. An empty description shows the title instead.
        if (!TextUtils.isEmpty(des) || !TextUtils.isEmpty(titleText)) {
            if (TextUtils.isEmpty(des)) des = titleText;
            description.setVisibility(VISIBLE);
            description.setText(des);
        }

        // The media container and the action button join rootLayout in clickViews.
        clickViews.add(mediaContainer);
        clickViews.add(actionButton);
        actionButton.getButtonView().setText(action);
        fillAppInfo();
        setListener(actionButton);
        LogUtil.d("NativeSplashView", "addView");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // rootView is added last, after texts, app info and listeners are set, and fills this
        // view.
        addView(rootView, params);
    }

    @Override
    protected boolean setupLayout() {
        // Fills the parent and is centred; no position params are read from adParam.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        return true;
    }

    @Override
    protected void onShow(AdErrorInfo adErrorInfo, String viewType) {
        // The countdown starts only after the base show handling has run, so the skip label tracks
        // time on screen rather than time since creation.
        super.onShow(adErrorInfo, viewType);
        if (skipTimer != null) {
            skipTimer.start();
        }
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // A null bitmap fails the ad. With an id other than -1 it goes through failOpenWithReason;
        // otherwise LOADFAIL is tracked under the adAgentName param and code. imageReady is
        // cleared, and no image or logo is added.
        if (bitmap == null) {
            LogUtil.d("NativeSplashView", "load img failed: bitmap is null");
            if (-1 != adParam.getId()) {
                adParam.failOpenWithReason("-13", "");
            } else {
                AdParam.trackStatus(adParam.getParam("adAgentName"), AdParam.AdStatus.LOADFAIL, adParam.getCode());
            }
            imageReady = false;
        } else {
            ImageView coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverImage.setImageBitmap(bitmap);
            coverImage.setId(ViewIds.adImage);
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // Bitmaps under 150 px on either side are shown at their natural pixel size and
            // centred instead of being stretched; for example, 120 by 300 stays 120 by 300.
            if (srcWidth < 150 || srcHeight < 150) {
                params.width = srcWidth;
                params.height = srcHeight;
            }
            // Only images wider than they are tall change the container ratio: 1280 by 720 sets
            // 1280 / 720 ≈ 1.78. Square or tall images keep the container's current ratio.
            if (srcWidth > srcHeight) {
                mediaContainer.setRatio(1.f * srcWidth / srcHeight);
            }
            mediaContainer.addView(coverImage, params);

            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // The logo row goes in after the image, so it draws over the image at the
            // bottom-right.
            mediaContainer.addView(logoLayout, logoParams);
            setGGLogo(logoLayout);
        }
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // The media view is centred at full width and its own height inside a 4:3 container. The
        // background from the image URL and its mask are added first, then the media view over
        // them, and the logo row on top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mediaContainer.setRatio(4.0f / 3.0f);
        LogUtil.d("NativeSplashView", "createView has mediaView, ratio=" + (4 / 3.0f));
        setMediaBackground(mediaContainer, null);
        mediaContainer.addView(mediaView, params);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoLayout, logoParams);
        setGGLogo(logoLayout);
    }

    @Override
    protected String getViewType() {
        return "natSplash";
    }
}
