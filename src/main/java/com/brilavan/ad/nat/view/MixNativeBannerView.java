/*
 * Builds a banner-shaped native ad view whose look depends on the sub-style from the ad params.
 * Sub-styles 9, 10 and 11 get a bare frame holding only the ad's own media view and a close icon.
 * The other sub-styles inflate a layout with title, description, action button, media area and
 * logo. createView picks the layout and wires the clicks. showAd then calls setupLayout, which
 * sizes the view and tells showAd whether to go on to showContent or to mark the ad shown at once.
 * setImageViewParams and setMediaViewParams fill the media container over a cropped, masked
 * background, and closeAd recycles the bitmap kept in mediaBitmap.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.utils.LogUtil;
import generated.ad.resource.ids.DrawableIds;
import generated.ad.resource.ids.LayoutIds;
import generated.ad.resource.ids.ViewIds;

public class MixNativeBannerView extends NativeAdBaseView {

    private TextView titleView;
    private TextView descView;
    private TextView actionView;
    private ImageView closeButton;
    private LinearLayout logoLayout;

    private RatioFrameLayout mediaContainer;

    /**
     * Banner height in pixels, set by setupLayout from the dp height it picks for the sub-style.
     */
    int mediaHeight;

    /**
     * Bitmap this view owns and recycles in closeAd: either the RGB_565 copy made in
     * setImageViewParams or the bitmap loaded for the background; null once recycled.
     */
    private Bitmap mediaBitmap;

    /**
     * Content root handed to NativeViewHelper: the inflated layout for the common styles, a plain
     * FrameLayout for the simple ones.
     */
    private ViewGroup rootView;

    public MixNativeBannerView(Context context, NativeAdParam param) {
        super(context,param);
    }

    /**
     * Sub-style read in createView; setupLayout switches on it again, so createView must run
     * first.
     */
    int layoutType;

    @Override
    protected void createView() {

        layoutType = adParam.getSubStyle();
        // Sub-styles 9–11 build no text or button views, so titleView, descView and actionView
        // stay null for them and later code must not touch those.
        if (layoutType == 9 || layoutType == 10 || layoutType == 11) {
            buildSimpleLayout();
        } else {
            buildCommonLayout();
        }

        // The whole view joins the click views. Listeners are bound only after the layout exists,
        // since binding looks at closeButton and actionView.
        clickViews.add(this);
        bindClickListeners();
    }

    private void buildCommonLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root params are dropped and replaced by
        // MATCH_PARENT on both axes below.
        rootView = (ViewGroup)inflater.inflate(LayoutIds.mix_native_banner, null);

        addView(rootView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = findViewById(ViewIds.title_text);
        descView = findViewById(ViewIds.desc_text);
        closeButton = findViewById(ViewIds.close_button);
        logoLayout = findViewById(ViewIds.logo_layout);

        mediaContainer = findViewById(ViewIds.media_layout);

        View actionContainer = findViewById(ViewIds.action_layout);

        // The helper gets the media and logo ids now and the button id further down, once the
        // sub-style decides which button is used.
        NativeViewHelper helper = new NativeViewHelper(rootView);
        helper.setMediaLayoutId(ViewIds.media_layout);

        helper.setLogoLayoutId(ViewIds.logo_layout);
        viewHelper = helper;

        // Fixed default label, replaced by the ad's button text when that is non-empty.
        String action = "立即查看";
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            action = nativeData.getButtonText();
        }

        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(nativeData.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(nativeData.getDesc());
        } else {
            descView.setVisibility(View.GONE);
        }
        // With no title, the title view is shown anyway with a fixed placeholder, overriding the
        // GONE set just above; the description has no such fallback.
        if(TextUtils.isEmpty(nativeData.getTitle())){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("猜你喜欢");
        }

        ViewGroup.LayoutParams params = actionContainer.getLayoutParams();
        // Style 4 uses the full-width button and stretches its container to MATCH_PARENT.
        // Other styles wrap the button's width.
        if (layoutType == 4) {
            actionView = findViewById(ViewIds.action_button_full);
            viewHelper.setButtonId(ViewIds.action_button_full);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            actionView = findViewById(ViewIds.action_button);
            viewHelper.setButtonId(ViewIds.action_button);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Only the chosen button is made visible here, and the container's params must be set
        // again for the new width to take effect.
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(action);
        actionContainer.setLayoutParams(params);

        // For one particular agent value, the close button gets an extra ALIGN_PARENT_RIGHT rule
        // on its existing RelativeLayout params.
        String brand = adParam.getAgent();
        if (!TextUtils.isEmpty(brand) && "vivo".equals(brand)) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
        }
    }

    private void buildSimpleLayout() {
        // No inflation here: the root holds only the ad's media view, if any, and a close icon,
        // and the helper is given no logo id.
        rootView = new FrameLayout(getContext());
        addView(rootView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        NativeViewHelper helper = new NativeViewHelper(rootView);
        helper.setMediaLayoutId(ViewIds.media_layout);
        viewHelper = helper;

        // Close icon size in pixels for 18 dp. The media frame is inset by half of it on the top
        // and left, so the icon pinned at the top-left corner overlaps the media's corner.
        int closeSize = DensityUtil.dip2px(getContext(),18);
        if (nativeData.getMediaView() != null) {
            View mediaView = nativeData.getMediaView();
            try {
                // A view can have only one parent, so the media view is detached from any earlier
                // parent first; a failure there is only printed.
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            FrameLayout iconContainer = new FrameLayout(getContext());
            // The frame takes the media layout id the helper was given, so the helper can find it
            // under rootView.
            iconContainer.setId(ViewIds.media_layout);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconParams.gravity = Gravity.TOP|Gravity.LEFT;
            iconParams.leftMargin = closeSize / 2;
            iconParams.topMargin = closeSize / 2;
            iconContainer.addView(mediaView);
            rootView.addView(iconContainer,iconParams);
        }
        // Added last, so it draws above the media in the frame.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(DrawableIds.close_icon);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.TOP|Gravity.LEFT;
        rootView.addView(closeButton,closeParams);
    }


    @Override
    protected boolean setupLayout() {

        // Height in dp, 100 unless the sub-style sets another. reLayout false makes showAd skip
        // showContent.
        int height = 100;
        boolean reLayout = true;
        // Cases 9–11 touch no text views, because the simple layout has none. For example,
        // sub-style 3 gives three description lines and 120 dp, 11 keeps 100 dp, and any unlisted
        // style such as 0 or 5 gets a one-line title and description at 50 dp.
        switch (layoutType) {
            case 1:
                descView.setLines(2);
                height = 80;
                break;
            case 2:
                descView.setLines(2);
                break;
            case 3:
                descView.setLines(3);
                height = 120;
                break;
            case 4:
                descView.setLines(3);
                height = 150;
                break;
            case 9:
                height = 50;
                reLayout = false;
                break;
            case 10:
                height = 80;
                reLayout = false;
                break;
            case 11:
                reLayout = false;
                break;
            default:
                titleView.setLines(1);
                descView.setLines(1);
                height = 50;
                break;
        }
        //宽度撑满父亲
        mediaHeight = DensityUtil.dip2px(getContext(),height);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaHeight));

        return reLayout;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {

        // The ad image is added last, above the cropped background and the mask that
        // setMediaBackground adds first.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(ViewIds.media_image);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The container ratio follows the bitmap; for example, 640 by 400 pixels gives 1.6.
        float ratio = (float) width / height;
        mediaContainer.setRatio(ratio);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // A mutable RGB_565 copy serves as the background, so mediaBitmap is this view's own
        // bitmap to recycle on close, while the original bitmap stays in the image view.
        mediaBitmap = bitmap.copy(Bitmap.Config.RGB_565,true);
        setMediaBackground(mediaContainer,mediaBitmap);

        mediaContainer.addView(imageView,params);
        LogUtil.i("MixNativeBannerView","mediaLayout child count : " + mediaContainer.getChildCount());

        setGGLogo(logoLayout);
    }

    @Override
    protected void setMediaViewParams(View view) {

        // A media view gets a fixed 1.6 ratio. Its background comes from the ad's image bitmap, or
        // through the URL path when that is null. This bitmap is not stored in mediaBitmap, so
        // closeAd leaves it alone.
        mediaContainer.setRatio(1.6F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4 dp right margin; WRAP_CONTENT height lets the media view size itself vertically,
        // centered in the container.
        params.rightMargin = DensityUtil.dip2px(getContext(),4);
        params.gravity = Gravity.CENTER;

        Bitmap bitmap = nativeData.getImageBitmap();
        setMediaBackground(mediaContainer,bitmap);

        mediaContainer.addView(view,params);
        LogUtil.i("MixNativeBannerView","mediaLayout setMediaViewParams: ");

        setGGLogo(logoLayout);
    }

    /**
     * Adds two layers under whatever is added later: the bitmap cropped to fill, then a mask
     * drawable stretched over it. Without a bitmap, it loads one from the image URL into a
     * placeholder under the mask. Without a URL, or when loading fails or yields null, the
     * container just gets a half-transparent black background.
     */
    private void setMediaBackground(final RatioFrameLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            LogUtil.i("MixNativeBannerView","bitmap is not null");
            ImageView bgIv = createImageView(getContext(),bitmap);
            bgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(bgIv,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView topIv = new ImageView(getContext());
            topIv.setScaleType(ImageView.ScaleType.FIT_XY);
            topIv.setImageResource(DrawableIds.media_mask);
            container.addView(topIv,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {

            String url = getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                LogUtil.i("MixNativeBannerView","bitmap is null android url is not empty");

                final ImageView imageView = createImageView(getContext(),null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                container.addView(imageView,params);

                ImageView topIv = new ImageView(getContext());
                topIv.setScaleType(ImageView.ScaleType.FIT_XY);
                topIv.setImageResource(DrawableIds.media_mask);
                container.addView(topIv,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Runs later; the placeholder and mask are already in place, so a late bitmap only
                // fills the existing view.
                loadImage(url, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {

                        // A null adParam ends the callback with only a log line, so nothing is
                        // drawn.
                        if (adParam == null) {
                            LogUtil.e("ad-manager","loadImage error adParam is null");
                            return;
                        }

                        if (bitmap == null) {
                            LogUtil.d("MixNativeBannerView","load bgimg failed: bitmap is null");
                            container.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.d("MixNativeBannerView","load bgimg Success");
                        // The loaded bitmap becomes mediaBitmap, so closeAd recycles it.
                        mediaBitmap = bitmap;
                        imageView.setImageBitmap(mediaBitmap);
                    }

                    @Override
                    public void onLoadFailed(String url, String error) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager","loadImage error adParam is null");
                            return;
                        }
                        LogUtil.d("MixNativeBannerView","load bgimg failed: " + error);
                        container.setBackgroundColor(Color.parseColor("#80000000"));
                    }
                });

            } else {
                LogUtil.i("MixNativeBannerView","bitmap is null android url is empty");
                container.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.d("MixNativeBannerView","setMediaBG end");
    }

    @Override
    protected String getViewType() {
        return "banner";
    }

    /**
     * The close button ends the ad. The action button, absent in the simple styles, gets the base
     * class's download listener.
     */
    private void bindClickListeners() {

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // download Listener
        if (actionView != null) {
            setDownloadListener(actionView);
        }
    }

    @Override
    public void closeAd() {
        super.closeAd();
        if (mediaBitmap != null && !mediaBitmap.isRecycled()) {
            mediaBitmap.recycle();
            mediaBitmap = null;
        }
    }

    @Override
    public void showAd(AdErrorInfo errorInfo) {
        // The view must not have a parent yet. If it does, the open is failed with code -10 and
        // nothing is laid out.
        if(getParent() != null){
            LogUtil.e("IBaseNativeView","不知道从哪里来的parent：" + this);
            adParam.failOpen("-10", "Please check that the view has a parent view", "", "");
        }else{
        // setupLayout both sizes the view and chooses the path. Full styles go through
        // showContent. Simple ones (9–11) are marked shown at once, the helper's root is handed to
        // clearView, and onAdShown is reported directly.
        if (setupLayout()) {
            showContent(errorInfo);
        } else {
            shown = true;
            if (viewHelper != null) {
                clearView(viewHelper.getRootView());
            }
            onAdShown(errorInfo, getViewType());
        }}
    }

    @Override
    protected void onAdShown(AdErrorInfo errorInfo, String viewType) {
        super.onAdShown(errorInfo, viewType);
        // The simple styles have no action button, so they get no animation.
        if (actionView == null) return;
        // Pulses the action button between full and 80% scale, one second per cycle, forever.
        // The set is kept in animator.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionView, "scaleX",1.0F,0.8F,1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionView, "scaleY",1.0F,0.8F,1.0F);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(1000);
        set.play(scaleX).with(scaleY);
        animator = set;
        animator.start();
    }
}
