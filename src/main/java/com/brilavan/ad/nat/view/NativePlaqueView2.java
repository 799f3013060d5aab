/*
 * Builds a native ad overlay from a layout chosen by the ad param's substyle, then fills its
 * title, description and action button from nativeData and registers the clickable views with a
 * NativeViewHelper. createView drives the setup: inflateLayout sets substyle and rootView,
 * updateCloseButton hides the close area, configureMediaLayout records screen size and
 * orientation, and the close area is shown again after the configured close delay.
 * setImageViewParams and setMediaViewParams put the ad image or media view into mediaLayout, with
 * setMediaBackground adding background layers under it. Both depend on mediaLayout, ggLogoLayout
 * and screenOrientation, which createView sets. onShow repeats the close reveal and restarts the
 * entry animation.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import res.ad.ui.values.DrawableIds;
import res.ad.ui.values.LayoutIds;
import res.ad.ui.values.ViewIds;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.StatusBarUtil;

import java.util.List;

public class NativePlaqueView2 extends NativeAdBaseView {
    /**
     * Layout variant read from adParam in inflateLayout; any value without its own case is
     * rewritten to 3 there, and most branches in this class test it.
     */
    private int substyle;
    /**
     * Counts pre-draw passes of the landscape sizing listener in configureMediaLayout; it is reset
     * to 0 before the listener is added and decides when the listener removes itself.
     */
    private int preDrawCount;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set in configureMediaLayout from the display's pixel size; createView and setMediaBackground
     * read it afterwards to pick margins and background layers.
     */
    private int screenOrientation;
    private int layoutId;
    /**
     * Vertical offset from the "y" ad param; only a positive value changes the child's placement
     * in setupLayout.
     */
    private int topMargin;
    private View contentView;
    private View rootView;
    private RatioFrameLayout mediaLayout;
    private TextView titleView;
    private View closeButton;
    /**
     * Holds the close button; updateCloseButton makes it INVISIBLE and the delayed reveal in
     * createView or onShow makes it VISIBLE again.
     */
    private FrameLayout closeContainer;
    private TextView descriptionView;
    private TextView actionButton;
    /**
     * Built in code instead of the layout; it carries the logo id given to the helper and is
     * placed in mediaLayout's bottom-right corner once the image or media view is added.
     */
    private LinearLayout ggLogoLayout;
    /**
     * Optional; when set, its getCloseType result picks between closeDelayed(0) and closeAd for
     * the close button.
     */
    private ChildCloseListener closeListener;

    public NativePlaqueView2(@NonNull Context context, @NonNull NativeAdParam adParam) {
        super(context, adParam);
    }


    @Override
    public void closeAd() {
        super.closeAd();
    }

    @Override
    public void closeDelayed(int delayTime) {
        super.closeDelayed(delayTime);
    }

    @Override
    protected void createView() {
        // Must come first: it sets substyle, layoutId and rootView, which every lookup and branch
        // below reads.
        inflateLayout();
        // The helper is first given every id the layout may hold; the title, description and
        // button ids are bound again below only once those views are found.
        NativeViewHelper builder = new NativeViewHelper(rootView);
        builder.setMediaLayoutId(ViewIds.mediaLayoutId);
        builder.setLogoLayoutId(ViewIds.ggLogoId);
        builder.setButtonId(ViewIds.actionButtonId);
        builder.setTitleId(ViewIds.titleId);
        builder.bindTextId(ViewIds.descriptionId);
        viewHelper = builder;

        titleView = rootView.findViewById(ViewIds.titleId);
        closeButton = rootView.findViewById(ViewIds.closeButtonId);
        closeContainer = rootView.findViewById(ViewIds.closeContainerId);
        mediaLayout = rootView.findViewById(ViewIds.mediaLayoutId);
        descriptionView = rootView.findViewById(ViewIds.descriptionId);
        actionButton = (TextView) rootView.findViewById(ViewIds.actionButtonId);
        //如果actionButton为null，使用DynamicButton控件
        if (actionButton == null) {
            // Layouts with no plain button hold the button inside this container; giving the inner
            // view the button id lets the helper's button id and the later
            // bindTextId(actionButton.getId()) resolve to it.
            DYButtonView dyButton = (DYButtonView) rootView.findViewById(ViewIds.actionButtonContainerId);
            actionButton = dyButton.getButtonView();
            actionButton.setId(ViewIds.actionButtonId);
            dyButton.setButtonColor(Color.parseColor("#0099FF"));
            dyButton.setRipplesColor(Color.parseColor("#800099FF"));
        }
        // The logo container gets the logo id here so the helper can find it after it is added to
        // mediaLayout.
        ggLogoLayout = new LinearLayout(getContext());
        ggLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
        ggLogoLayout.setId(ViewIds.ggLogoId);

        View dividerView = rootView.findViewById(ViewIds.dividerId);
        contentView = rootView.findViewById(ViewIds.contentViewId);

        // contentView and mediaLayout are click targets in every substyle; the divider and the
        // action button join the list below under conditions.
        clickViews.add(contentView);
        clickViews.add(mediaLayout);
        // For substyles 10, 12 and 14 the divider is hidden and its gap closed by zeroing
        // contentView's top margin, which assumes contentView sits in a RelativeLayout; in other
        // substyles an existing divider becomes clickable too.
        if (dividerView != null && (substyle == 10 || substyle == 12 || substyle == 14)) {
            dividerView.setVisibility(View.GONE);
            //去除contentView和mediaLayout之间的间距
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.topMargin = 0;
            contentView.setLayoutParams(layoutParams);

        } else if (dividerView != null) {
            clickViews.add(dividerView);
        }

        // Only substyle 15 shows an icon, and only with a non-empty icon URL; the loaded bitmap is
        // kept in iconBitmap as well as shown, and a failed load leaves the icon empty.
        if (substyle == 15) {
            String iconUrl = nativeData.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageView iconView = rootView.findViewById(ViewIds.iconId);
                iconView.setVisibility(VISIBLE);
                viewHelper.setIconId(ViewIds.iconId);
                ImageLoader.getInstance().loadImage(getContext(), iconUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (iconView != null) {
                            iconBitmap = bitmap;
                            iconView.setImageBitmap(iconBitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, String errorMsg) {

                    }
                });
            }
        }

        // Fallbacks: the description defaults to an empty string, while title and button text
        // default to fixed Chinese strings, so title is never empty after this block.
        String source = "";
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            source = nativeData.getDesc();
        }
        String title = "猜你喜欢";
        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            title = nativeData.getTitle();
        }
        String btnText = "点击查看";
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            btnText = nativeData.getButtonText();
        }

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            viewHelper.setTitleId(ViewIds.titleId);
        }

        // Because title is non-empty, this branch is taken for every ad and the description view
        // is shown whenever the layout has one.
        if (!TextUtils.isEmpty(source) || !TextUtils.isEmpty(title)) {
            String desc = "";
            // Substyles 3 and 6 join title and description with two spaces, e.g. title "A" and
            // description "B" give "A  B"; the others show the description, or the title when the
            // description is empty.
            if (substyle == 3 || substyle == 6) {
                desc = title + "  " + source;
            } else {
                desc = !TextUtils.isEmpty(source) ? source : title;
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText(desc);
                viewHelper.bindTextId(ViewIds.descriptionId);
            }
        }

        // The button is added after the other click views, so the list order is content, media,
        // optional divider, then button.
        if (actionButton != null) {
            clickViews.add(actionButton);
            actionButton.setText(btnText);
            viewHelper.bindTextId(actionButton.getId());
        }
        // bindClickListeners needs closeButton and actionButton resolved above; updateCloseButton
        // resizes the close button for some substyles and hides closeContainer until the reveal
        // below.
        bindClickListeners();
        updateCloseButton();
        // These params are handed to configureMediaLayout, which in landscape switches them to
        // wrap width and match height before the substyle-specific changes below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        configureMediaLayout(mediaLayout, layoutParams);

        // Substyle 15 fills the height and starts below the status bar; the others are centred,
        // and in portrait get 10dp side margins when the lower-cased agent name is one of four
        // fixed values. A failure here, such as a null agent, is ignored and leaves the margins at
        // zero.
        if (substyle == 15) {
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        } else {
            layoutParams.gravity = Gravity.CENTER;
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                try {
                    String manufacturer = adParam.getAgent().toLowerCase();
                    if (TextUtils.equals(manufacturer, "huawei") || TextUtils.equals(manufacturer, "oppo") || TextUtils.equals(manufacturer, "vivo") || TextUtils.equals(manufacturer, "mi")) {
                        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 10f);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        addView(rootView, layoutParams);
        // A positive delay posts the reveal through a Handler on the current thread's looper; zero
        // or a negative value reveals the close area at once.
        int closeDelay = getCloseDelay(adParam);
        if (closeDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeContainer != null) {
                        closeContainer.setVisibility(VISIBLE);
                    }
                }
            }, closeDelay);
        } else {
            if (closeContainer != null) {
                closeContainer.setVisibility(VISIBLE);
            }
        }
        // Substyle 15 slides the content up from screenHeight pixels below its place to 0 over 500
        // ms; the others pulse the action button's scale 1 to 0.8 to 1 every 1000 ms with no end.
        // The animator is kept in the field so onShow can cancel it.
        if (substyle == 15) {
            animator = ObjectAnimator.ofFloat(rootView.findViewById(ViewIds.contentViewId), "translationY", screenHeight, 0);
            animator.setDuration(500);
            animator.start();

        } else {
            AnimatorSet animatorSet = new AnimatorSet();  //组合动画
            ObjectAnimator bounceX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 0.8f, 1.0f);
            ObjectAnimator bounceY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 0.8f, 1.0f);
            bounceX.setRepeatCount(ObjectAnimator.INFINITE);
            bounceY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(bounceX).with(bounceY);
            animator = animatorSet;
            animatorSet.start();
        }
    }

    private void inflateLayout() {
        // Substyles 19 to 23 reuse the style 3 layout and 24 to 26 reuse the 11/12 layout; 16 to
        // 18, 0, negatives and any other value fall to default.
        substyle = adParam.getSubStyle();
        switch (substyle) {
            case 1:
                layoutId = LayoutIds.layoutStyle1;
                break;
            case 2:
                layoutId = LayoutIds.layoutStyle2;
                break;
            case 3:
                layoutId = LayoutIds.layoutStyle3;
                break;
            case 4:
                layoutId = LayoutIds.layoutStyle4;
                break;
            case 5:
                layoutId = LayoutIds.layoutStyle5;
                break;
            case 6:
                layoutId = LayoutIds.layoutStyle6;
                break;
            case 7:
                layoutId = LayoutIds.layoutStyle7;
                break;
            case 8:
                layoutId = LayoutIds.layoutStyle8;
                break;
            case 9:
            case 10:
                layoutId = LayoutIds.layoutStyle9_10;
                break;
            case 11:
            case 12:
                layoutId = LayoutIds.layoutStyle11_12;
                break;
            case 13:
            case 14:
                layoutId = LayoutIds.layoutStyle13_14;
                break;
            case 15:
                layoutId = LayoutIds.layoutStyle15;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layoutId = LayoutIds.layoutStyle3;
                break;
            case 24:
            case 25:
            case 26:
                layoutId = LayoutIds.layoutStyle11_12;
                break;
            default:
                // The default rewrites both the field and the "subStyle" param to 3, so later
                // reads of either see the style actually inflated.
                substyle = 3;
                adParam.putParam("subStyle", "3");
                layoutId = LayoutIds.layoutStyle3;
                break;
        }
        // Inflated without a parent, so the root carries no params from the XML; createView adds
        // it with params it builds itself.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // The two video plaque types keep no backdrop; every other type gets a translucent colour
        // behind the ad.
        if (adParam.getType().equalsIgnoreCase("rewardvideo_plaque") || adParam.getType().equalsIgnoreCase("plaquevideo_plaque")) {
            //激励视频广告需要透明
        } else {
            setBackgroundColor(Color.parseColor("#80000000"));
        }
    }


    @Override
    protected boolean setupLayout() {
        // The "y" param is parsed as a whole number; a value that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(adParam.getParam("y"))) {
            topMargin = Integer.parseInt(adParam.getParam("y"));
        }
        LayoutParams layoutParams;
        // The two video plaque types wrap their content; other types fill the parent. Both are
        // centred.
        if (adParam.getType().equalsIgnoreCase("rewardvideo_plaque") || adParam.getType().equalsIgnoreCase("plaquevideo_plaque")) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        // Only when this view holds exactly one child, the inflated root, and the offset is
        // positive, is that child moved from centre to horizontally centred at topMargin pixels
        // from the top.
        if (this.getChildCount() == 1 && topMargin > 0) {
            LayoutParams params = (LayoutParams) this.getChildAt(0).getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = topMargin;
        }
        this.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Returns the helper set by createView; before that it builds one over rootView with the same
     * ids createView uses, so either path gives the same id bindings.
     */
    public NativeViewHelper getBuilder() {
        if (viewHelper != null) {
            return viewHelper;
        }
        NativeViewHelper helper = new NativeViewHelper(rootView);
        helper.setMediaLayoutId(ViewIds.mediaLayoutId);
        helper.setLogoLayoutId(ViewIds.ggLogoId);
        helper.setButtonId(ViewIds.actionButtonId);
        helper.setTitleId(ViewIds.titleId);
        helper.bindTextId(ViewIds.descriptionId);
        viewHelper = helper;
        return viewHelper;
    }

    /**
     * 获取按钮View
     */
    public TextView getButtonView(){
        // May be the inner view of the dynamic button container when the layout has no plain
        // button.
        return actionButton;
    }

    /**
     * 获取点击Views合集
     */
    public List<View> getClickViewList(){
        // Returns the list createView fills, so callers see and change the same list the base
        // class uses.
        return clickViews;
    }

    public RatioFrameLayout getMediaLayout() {
        return mediaLayout;
    }


    /**
     * Repeats the close reveal and the entry animation from createView when the show result
     * arrives. A new animator replaces the one held in the animator field, which is cancelled.
     */
    @Override
    protected void onShow(AdErrorInfo errorInfo, String viewType) {
        super.onShow(errorInfo, viewType);
        int closeDelay = getCloseDelay(adParam);
        if (closeDelay <= 0) {
            if (closeContainer != null) {
                closeContainer.setVisibility(VISIBLE);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeContainer != null) {
                        closeContainer.setVisibility(VISIBLE);
                    }
                }
            }, closeDelay);
        }
        // The old animator is cancelled first so the endless button pulse started in createView
        // does not keep running next to the new one.
        if (animator != null) {
            animator.cancel();
        }
        if (substyle == 15) {
            animator = ObjectAnimator.ofFloat(rootView.findViewById(ViewIds.contentViewId), "translationY", screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();  //组合动画
            ObjectAnimator bounceX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 0.8f, 1.0f);
            ObjectAnimator bounceY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 0.8f, 1.0f);
            bounceX.setRepeatCount(ObjectAnimator.INFINITE);
            bounceY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(bounceX).with(bounceY);
            animator = animatorSet;
            animatorSet.start();
        }
    }

    @Override
    protected String getViewType() {
        return "plaque";
    }


    /**
     * Substyle 19 gets an 11dp close button, 20 and 23 get 15dp, 21 gets 20dp and 22 gets 10dp;
     * every other substyle leaves size 0 and keeps the layout's own size.
     */
    private void updateCloseButton() {
        int size;
        if (substyle == 19) {
            size = DensityUtil.dip2px(getContext(), 11f);
            LogUtil.d("NewNativePlaqueView", "19样式关闭按钮点击范围11dp");
        } else if (substyle == 20 || substyle == 23) {
            size = DensityUtil.dip2px(getContext(), 15f);
            LogUtil.d("NewNativePlaqueView", "20和23样式关闭按钮点击范围15dp");
        } else if (substyle == 21) {
            size = DensityUtil.dip2px(getContext(), 20f);
            LogUtil.d("NewNativePlaqueView", "关闭按钮点击范围20dp");
        } else if (substyle == 22) {
            size = DensityUtil.dip2px(getContext(), 10f);
            LogUtil.d("NewNativePlaqueView", "22样式关闭按钮点击范围10dp");
        } else {
            LogUtil.d("NewNativePlaqueView", "关闭按钮点击范围按样式布局大小");
            size = 0;
        }
        if (size > 0) {
            try {
                ViewGroup.LayoutParams closeParams = closeButton.getLayoutParams();
                closeParams.width = size;
                closeParams.height = size;
                closeButton.setLayoutParams(closeParams);
                // The lower-cased agent name is read after the resize, so a null agent ends in the
                // catch with the new size already applied; one fixed agent value moves the close
                // container to the right, assuming LinearLayout params.
                String platform = adParam.getAgent().toLowerCase();
                if (!TextUtils.isEmpty(platform) && "vivo".equals(platform)) {
                    if (closeContainer != null) {
                        ((LinearLayout.LayoutParams) closeContainer.getLayoutParams()).gravity = Gravity.RIGHT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whatever the substyle, so the close area stays hidden until the delayed reveal in
        // createView or onShow.
        if (closeContainer != null) {
            closeContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        try {
            // After a click, substyles 19 to 21 put the close button back to 25dp; 22 and 23 keep
            // the reduced size set in updateCloseButton.
            if (substyle == 19 || substyle == 20 || substyle == 21) {
                int size = DensityUtil.dip2px(getContext(), 25);
                ViewGroup.LayoutParams closeParams = closeButton.getLayoutParams();
                closeParams.width = size;
                closeParams.height = size;
                closeButton.setLayoutParams(closeParams);
                LogUtil.d("NewNativePlaqueView", "关闭按钮点击范围还原25dp");
            }

        } catch (Exception e) {
            //ignore
        }
    }

    public void setChildViewCloseListener(ChildCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * A return value of 1 makes the close button call closeDelayed(0); any other value calls
     * closeAd.
     */
    public interface ChildCloseListener {
        int getCloseType(AdParam adParam);
    }

    /**
     * Adds the ad bitmap to mediaLayout above any background layers, sets the media ratio from the
     * bitmap for most substyles, and then puts the logo container on top.
     */
    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView adImageView = new ImageView(getContext());
        adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adImageView.setImageBitmap(bitmap);
        adImageView.setId(ViewIds.bgImageId);
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewParams.gravity = Gravity.CENTER;
        // Square bitmaps under 150 pixels a side keep their natural size, e.g. 100x100 is drawn at
        // 100x100 and centred instead of stretched to fill the frame.
        if (bmWidth == bmHeight && (bmWidth < 150 || bmHeight < 150)) {
            imageViewParams.width = bmWidth;
            imageViewParams.height = bmHeight;
        }
        // Outside substyles 9 to 17 the frame follows the bitmap: 1200x750 gives 1200/750 = 1.6. A
        // zero width gives ratio 0, which is replaced by 1.6.
        if (!(substyle >= 9 && substyle <= 17)) {
            float ratio = bmWidth / (float) bmHeight;
            if (ratio == 0) {
                ratio = 1.6f;
                mediaLayout.setRatio(ratio);
            } else {
                mediaLayout.setRatio(ratio);
            }
        } else if (substyle == 15) {
//                样式15有一圈边框
            int verticalPadding = DensityUtil.dip2px(getContext(), 4);
            int horizontalPadding = DensityUtil.dip2px(getContext(), 2);
            adImageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            adImageView.setBackgroundResource(DrawableIds.dialogBackground);
        }

        LogUtil.d("NewNativePlaqueView", "substyle=" + substyle + " -- Ratio=" + mediaLayout.getRatio());
        // Other substyles store a mutable RGB_565 copy in nativeData and build the background from
        // it; those layers are added before adImageView, so the FrameLayout draws them beneath the
        // image.
        if (substyle != 15) {
            Bitmap modifiedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            nativeData.setImageBitmap(modifiedBitmap);
            setMediaBackground(mediaLayout, modifiedBitmap);
        }

        mediaLayout.addView(adImageView, imageViewParams);

        // The logo container is added last so it draws above the image in the bottom-right corner;
        // setGGLogo then fills it.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(ggLogoLayout, logoParams);

        setGGLogo(ggLogoLayout);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // A media view gets a fixed 1.6 ratio whatever its content; the background comes from the
        // bitmap already held by nativeData, or from the image URL when there is none.
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mediaParams.gravity = Gravity.CENTER;

        float ratio = 1.6f;
        mediaLayout.setRatio(ratio);
        LogUtil.d("NewNativePlaqueView", "createView has mediaView, ratio=" + ratio);

        setMediaBackground(mediaLayout, nativeData.getImageBitmap());

        mediaLayout.addView(mediaView, mediaParams);

        FrameLayout.LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(ggLogoLayout, logoParams);

        setGGLogo(ggLogoLayout);
        // Substyle 15 also pushes the media down and resizes its top and bottom bars.
        if (substyle==15){
            setDialog15TopLayoutParams(mediaLayout);
        }
    }

    /**
     * Adds background layers under the ad in parent, chosen by orientation, substyle and bitmap
     * shape; with no bitmap it loads one from the image URL or falls back to a plain colour.
     */
    private void setMediaBackground(RatioFrameLayout parent, Bitmap bitmap) {
        if (bitmap != null) {
            float bmWidth = (float) bitmap.getWidth();
            float bmHeight = (float) bitmap.getHeight();
            // Portrait substyles 9 to 17 and every landscape case add a full-size image plus a
            // gradient overlay.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { //当前处于竖屏状态
                if (substyle >= 9 && substyle <= 17) {
                    ImageView bgView = createImageView(getContext(), bitmap);
                    LayoutParams bgViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    parent.addView(bgView, bgViewParams);

//                        背景渐变显示
                    ImageView gradientView = new ImageView(getContext());
                    gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                    gradientView.setImageResource(DrawableIds.gradientOverlay);
                    parent.addView(gradientView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                } else {
                    // In other portrait substyles a wide bitmap of at least 5/3 with both sides
                    // 150 pixels or more adds nothing, e.g. 1280x720 (about 1.78). A narrower one
                    // such as 800x600 (about 1.33) forces a 5/3 frame with a centre-cropped image
                    // and gradient.
                    if ((bmWidth / bmHeight) >= (5f / 3) && bmWidth >= 150 && bmHeight >= 150) {
//                            宽图竖屏不变
                    } else {
                        LogUtil.d("NewNativePlaqueView", "screenOrientation is SCREEN_ORIENTATION_PORTRAIT, ratio=" + 5f / 3);
                        parent.setRatio(5f / 3);
                        ImageView adImageView = createImageView(getContext(), bitmap);
                        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LayoutParams adImageViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        parent.addView(adImageView, adImageViewParams);

//                        背景渐变显示
                        ImageView gradientView = new ImageView(getContext());
                        gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                        gradientView.setImageResource(DrawableIds.gradientOverlay);
                        parent.addView(gradientView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            } else {
                ImageView bgView = createImageView(getContext(), bitmap);
                LayoutParams bgViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                parent.addView(bgView, bgViewParams);

//                        背景渐变显示
                ImageView gradientView = new ImageView(getContext());
                gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                gradientView.setImageResource(DrawableIds.gradientOverlay);
                parent.addView(gradientView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } else {
            // With no bitmap, an empty image view and the gradient are added at once and the image
            // is filled in when the load completes; an empty URL sets the backdrop colour instead.
            String backgroundUrl = getImageUrl();
            if (!TextUtils.isEmpty(backgroundUrl)) {
                ImageView backgroundImage = createImageView(getContext(), null);
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                parent.addView(backgroundImage, parentParams);

//                        背景渐变显示
                ImageView gradientView = new ImageView(getContext());
                gradientView.setScaleType(ImageView.ScaleType.FIT_XY);
                gradientView.setImageResource(DrawableIds.gradientOverlay);
                parent.addView(gradientView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                loadImage(backgroundUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(String url, String errorMsg) {
                        // Both callbacks only log when adParam is null by the time they run; a
                        // failed load or a null bitmap sets the backdrop colour on parent.
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.d("NewNativePlaqueView", "load bgimg failed: " + errorMsg);
                        parent.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.d("NewNativePlaqueView", "load bgimg failed: bitmap is null");
                            parent.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.d("NewNativePlaqueView", "load bgimg Success");
                        // A successful load is also stored in nativeData, so later readers of
                        // getImageBitmap receive it.
                        nativeData.setImageBitmap(bitmap);
                        backgroundImage.setImageBitmap(bitmap);
                    }
                });
            } else {
                parent.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }

        LogUtil.d("NewNativePlaqueView", "setMediaBG end");
    }

    /**
     * 根据屏幕方向设置mediaLayout，横屏时在绘制前按比例调整mediaLayout和contentView的宽度
     *
     * @param mediaLayout
     * @param layoutParams
     */
    private void configureMediaLayout(RatioFrameLayout mediaLayout, FrameLayout.LayoutParams layoutParams) {
        // Sizes are pixels from the default display; width greater than height counts as
        // landscape, so a square screen is treated as portrait.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        if (screenWidth > screenHeight) { //为横屏
            LogUtil.d("NewNativePlaqueView", "横屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // In landscape the media area fills the available height and its width is settled by
            // the pre-draw listener below.
            ViewGroup.LayoutParams adMediaViewParams = mediaLayout.getLayoutParams();
            adMediaViewParams.height = LayoutParams.MATCH_PARENT;
            mediaLayout.setLayoutParams(adMediaViewParams);
        } else {  //竖屏
            LogUtil.d("NewNativePlaqueView", "竖屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        mediaLayout.setScreenOrientation(screenOrientation);
        // The root switches to wrap width and match height, so its width follows the content width
        // that the listener sets.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            LogUtil.d("NewNativePlaqueView", "mediaLayout.getViewTreeObserver");
            preDrawCount = 0;
            // Substyles 2 and 5 also shrink their content container to wrap width so it does not
            // stretch the root.
            if (substyle == 2 || substyle == 5) {
                View containerView = rootView.findViewById(ViewIds.contentContainerId);
                if (containerView != null) {
                    ViewGroup.LayoutParams params = containerView.getLayoutParams();
                    params.width = LayoutParams.WRAP_CONTENT;
                    containerView.setLayoutParams(params);
                }
            }
            // The listener runs on three pre-draw passes (count 0, 1, then 2, when it removes
            // itself); each pass returns false, which cancels that frame so it is drawn again with
            // the new params.
            mediaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1) {
                        mediaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    // w is the content width needed: contentView's horizontal padding plus the
                    // measured media width, plus 10dp on each side for substyles 9 to 17. The
                    // local names say margin but hold padding values.
                    ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
                    if (contentParams != null) {
                        int leftMargin = contentView.getPaddingLeft();
                        int rightMargin = contentView.getPaddingRight();

                        int w = 0;
                        if (substyle >= 9 && substyle <= 17) {
                            w = leftMargin + rightMargin + mediaLayout.getWidth() + DensityUtil.dip2px(getContext(), 10) * 2;
                        } else {
                            w = leftMargin + rightMargin + mediaLayout.getWidth();
                        }
                        // The content must be at least 90% of the root height. With a root height
                        // of 1000 the minimum is 900; paddings 20 and 20 with a media width of 600
                        // give w 640, so the media is widened to 860, its ratio becomes 860
                        // divided by its height, and w becomes 900.
                        int layoutMinWidth = rootView.getHeight() * 9 / 10;
                        ViewGroup.LayoutParams mediaLayoutparams = mediaLayout.getLayoutParams();
                        LogUtil.d("NewNativePlaqueView", "mediaLayout.getWidth=" + w + " -- getHeight=" + mediaLayout.getHeight() + " -- ratio=" + mediaLayout.getRatio());
                        LogUtil.d("NewNativePlaqueView", "w=" + w + " -- layoutMinWidth=" + layoutMinWidth);
                        if (w < layoutMinWidth) {
                            if (substyle >= 9 && substyle <= 17) {
                                mediaLayoutparams.width = layoutMinWidth - leftMargin - rightMargin - DensityUtil.dip2px(getContext(), 10) * 2;
                            } else {
                                mediaLayoutparams.width = layoutMinWidth - leftMargin - rightMargin;
                            }
                            LogUtil.d("NewNativePlaqueView", "mediaLayout.width=" + mediaLayoutparams.width);
                            mediaLayout.setRatio(((float) mediaLayoutparams.width / mediaLayout.getHeight()));
                            mediaLayout.setLayoutParams(mediaLayoutparams);
                            w = layoutMinWidth;
                        } else {
                            // When the measured ratio differs from the configured one by more than
                            // 1, e.g. height 500, configured 1.6 and measured 1400/500 = 2.8, the
                            // width is reset to 500 x 1.6 = 800. The ratio is set to 0, so a later
                            // pass takes the 1.6 branch and restores it.
                            float ratio = ((float) mediaLayout.getWidth()) / mediaLayout.getHeight();
                            if ((mediaLayout.getRatio() != 0) && (ratio > mediaLayout.getRatio() + 1 || ratio < mediaLayout.getRatio() - 1)) {
                                Log.d("NewNativePlaqueView", "ratio : " + mediaLayout.getRatio());
                                mediaLayoutparams.width = (int) (mediaLayout.getHeight() * mediaLayout.getRatio());
                                mediaLayout.setRatio(0f);
                                mediaLayout.setLayoutParams(mediaLayoutparams);
                                if (substyle >= 9 && substyle <= 17) {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width + DensityUtil.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width;
                                }
                            } else if ((mediaLayout.getRatio() == 0)) {
                                Log.d("NewNativePlaqueView", "ratio : " + mediaLayout.getRatio());
                                mediaLayoutparams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaLayoutparams);

                                Log.d("NewNativePlaqueView", "with : " + mediaLayoutparams.width + "heght: " + mediaLayoutparams.height);

                                if (substyle >= 9 && substyle <= 17) {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width + DensityUtil.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width;
                                }
                            } else if ((mediaLayout.getRatio() == 0)) {
                                LogUtil.i("NewNativePlaqueView", "ratio : " + mediaLayout.getRatio());
                                mediaLayoutparams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaLayoutparams);

                                LogUtil.i("NewNativePlaqueView", "with : " + mediaLayoutparams.width + "heght: " + mediaLayoutparams.height);

                                if (substyle >= 9 && substyle <= 17) {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width + DensityUtil.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width;
                                }
                            } else if ((mediaLayout.getRatio() == 0)) {
                                LogUtil.i("NewNativePlaqueView", "ratio : " + mediaLayout.getRatio());
                                mediaLayoutparams.width = (int) (mediaLayout.getHeight() * 1.6);
                                mediaLayout.setRatio(1.6f);
                                mediaLayout.setLayoutParams(mediaLayoutparams);

                                LogUtil.i("NewNativePlaqueView", "with : " + mediaLayoutparams.width + "heght: " + mediaLayoutparams.height);

                                if (substyle >= 9 && substyle <= 17) {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width + DensityUtil.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = leftMargin + rightMargin + mediaLayoutparams.width;
                                }
                            }
                        }
                        // Whatever branch ran, the content takes the computed width and fills the
                        // height.
                        contentParams.width = w;
                        contentParams.height = LayoutParams.MATCH_PARENT;
                        contentView.setLayoutParams(contentParams);
                    }
                    preDrawCount++;
                    return false;
                }
            });
        }
    }

    /**
     * Used only for substyle 15: the media moves 44dp lower, the top bar wraps its content with no
     * weight, and the bottom bar fills the height; the casts assume the parents shown by these
     * params types.
     */
    private void setDialog15TopLayoutParams(RatioFrameLayout mediaLayout) {
        RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        mediaLayoutParams.topMargin += DensityUtil.dip2px(getContext(), 44);
        mediaLayout.setLayoutParams(mediaLayoutParams);
        RelativeLayout topBar = rootView.findViewById(ViewIds.topBarId);
        LinearLayout.LayoutParams topBarParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        topBarParams.height = LayoutParams.WRAP_CONTENT;
        topBarParams.weight = 0;
        topBar.setLayoutParams(topBarParams);
        RelativeLayout bottomBar = rootView.findViewById(ViewIds.bottomBarId);
        LinearLayout.LayoutParams bottomBarParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBarParams.height = LayoutParams.MATCH_PARENT;
        bottomBar.setLayoutParams(bottomBarParams);
    }

    /**
     * The close button runs closeDelayed(0) or closeAd, depending on closeListener; the action
     * button gets the base class download listener.
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    if (closeListener.getCloseType(adParam) == 1) {
                        closeDelayed(0);
                    } else {
                        closeAd();
                    }
                } else {
                    closeAd();
                }
            }
        });
        setDownloadListener(actionButton);
        // The empty listener makes this view clickable, so taps on the backdrop outside the ad are
        // used up here and do not reach views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
