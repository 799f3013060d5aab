/*
 * Builds and places a native ad view whose shape follows the open type in adParam: "banner" gets a
 * white frame built in code with only a ratio layout, and every other type inflates a template
 * with close buttons. setupLayout relies on createView having run, because it switches on the
 * layoutType field and uses the views createView looked up. It sizes and positions the view from
 * the width, height, x and y params plus agent-specific rules. It writes the final geometry back
 * into adParam and reports failure through failOpen with a false return. Image or media content
 * later goes into ratioLayout, and a click on a plaque ad can widen one close button's hit area.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import sdk.ads.core.res.DrawableIds;
import sdk.ads.core.res.LayoutIds;
import sdk.ads.core.res.ViewIds;
import ad.manager.util.ViewWidthHelper;
import app.sdk.core.CoreManager;
import app.sdk.view.NativeViewFactory;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.toast.ViewUtils;
import com.brilavan.core.common.utils.DeviceUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ScreenSize;

/**
 * 原生广告模板
 *
 */
public class NativeYuansView extends NativeAdBaseView {

    // 布局类型
    private String layoutType;
    /**
     * Only the "banner" layout leaves rootLayout and all five close views null, because createView
     * creates the views in code there instead of inflating them. So any use of these fields
     * outside the non-banner path must be null-checked.
     */
    private String tag = "NativeYuansView";
    /**
     * Root of the inflated template; plaque layouts resize it or give it padding and a rounded
     * background for some agents, and it is registered as a click view.
     */
    private RelativeLayout rootLayout;

    /**
     * Parent of the ad's image or media view; in banner layout it is the container's only child.
     */
    private RatioFrameLayout ratioLayout;

    /**
     * closeView1 and closeView2 each destroy the ad on click; setupLayout shows closeView2, or
     * closeView1 with its close layout, depending on the factory close style.
     */
    private ImageView closeView1;
    private ImageView closeView2;
    // mi 误点区域按钮
    private ImageView closeView3;
    /**
     * closeView3, closeView4 and closeView5 keep their inflated visibility until a plaque for one
     * agent has a positive closeViewSize, which makes all three visible.
     */
    private ImageView closeView4;
    /**
     * Its width and height are the adjustable hit area set by setMiCloseClick.
     */
    private ImageView closeView5;
    /**
     * Only child added to this view: the code-built frame for banner, the inflated template
     * otherwise.
     */
    private ViewGroup container;


    public NativeYuansView(@NonNull Context context, NativeAdParam adParam) {
        super(context, adParam);
    }

    /**
     * Runs from createView after the close views are looked up. The null checks let it run unchanged
     * for banner layout, where none exist.
     */
    private void bindListeners() {
        if (closeView1 != null) {
            closeView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { destroy();
                }
            });
        }

        if (closeView2 != null) {
            closeView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { destroy();
                }
            });
        }


        if (closeView3 != null) {
            // Returning true consumes every touch on this view, so it reaches neither the view's
            // own click handling nor the views beneath; the handler only logs.
            closeView3.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.debug(tag,"mi误点按钮closeView3触发");
                    return true;
                }
            });
        }

        if (closeView5 != null) {
            closeView5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(tag,"mi误点按钮closeView5触发");
                    destroy();
                }
            });
        }

        // Setting a listener makes this view clickable, so taps that miss every child are consumed
        // here instead of reaching whatever lies behind the ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //空监听，拦截点击事件
            }
        });
    }

    /**
     * Makes closeView5 a square of close5size dp converted to pixels. At 10 dp or less it first
     * installs new params, built from the current ones, with 22-pixel top and left margins. The
     * size is then written into whichever params are current, so those margins remain through
     * later calls such as onClick's 20 dp. Needs closeView5, so only the inflated layout can use
     * it.
     */
    private void setMiCloseClick(float close5size) {
        if(close5size <= 10){
            RelativeLayout.LayoutParams close5Params = new RelativeLayout.LayoutParams(closeView5.getLayoutParams());
            close5Params.setMargins(22, 22, 0, 0);
            closeView5.setLayoutParams(close5Params);
        }
        closeView5.getLayoutParams().width = DensityUtil.dip2px(CoreManager.instance().getApplication(), close5size);
        closeView5.getLayoutParams().height = DensityUtil.dip2px(CoreManager.instance().getApplication(), close5size);
        // Required because the params object was changed in place rather than passed to
        // setLayoutParams.
        closeView5.requestLayout();
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        super.destroy();
    }


    @Override
    protected String getViewType() {
        // Reads adParam, so it can differ from the layoutType field, which setupLayout rewrites to
        // "msg" for unknown types.
        return adParam.getOpenType();
    }

    @Override
    protected void createView() {
        // setupLayout switches on this field, so createView has to run before it.
        layoutType = adParam.getOpenType();
        FrameLayout.LayoutParams layoutParams;
        // Banner: no template and no close views, just a white frame around a ratio layout.
        if (TextUtils.equals(layoutType, "banner")) {
            container = new FrameLayout(getContext());
            container.setBackgroundColor(Color.WHITE);
            ratioLayout = new RatioFrameLayout(getContext());
            container.addView(ratioLayout);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the root's layout params come from the addView call at
            // the end of createView, not from the XML.
            container = (ViewGroup) inflater.inflate(LayoutIds.NATIVE_YUANS, null);
            rootLayout = container.findViewById(ViewIds.ROOT_LAYOUT);
            ratioLayout = container.findViewById(ViewIds.MEDIA_LAYOUT);
            closeView1 = container.findViewById(ViewIds.CLOSE_VIEW_1);
            closeView2 = container.findViewById(ViewIds.CLOSE_VIEW_2);
            closeView3 = container.findViewById(ViewIds.CLOSE_VIEW_3);
            closeView4 = container.findViewById(ViewIds.CLOSE_VIEW_4);
            closeView5 = container.findViewById(ViewIds.CLOSE_VIEW_5);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        NativeViewHelper helper = new NativeViewHelper(container);
        helper.setMediaLayoutId(ViewIds.MEDIA_LAYOUT);
        viewHelper = helper;

        bindListeners();
        clickViews.add(rootLayout);
        clickViews.add(ratioLayout);
        // Container is centred within this view whichever branch built it.
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
    }

    @Override
    protected boolean setupLayout() {
        ScreenSize screenSize = DeviceUtils.getScreenSize(ADManager.getInstance().getApplication());
        FrameLayout.LayoutParams layoutParams;

        // These params must hold integer strings: the parses sit before the try below, so a
        // missing or non-numeric value throws out of setupLayout rather than reaching failOpen.
        int width = Integer.parseInt(adParam.getParam("width"));
        int height = Integer.parseInt(adParam.getParam("height"));
        int x = Integer.parseInt(adParam.getParam("x"));
        int y = Integer.parseInt(adParam.getParam("y"));

        // Two video-plaque positions get a size that wraps the content; every other position fills
        // the width.
        if (adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque")|| adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        LogUtil.info(tag, "showAd id=" + adParam.getId());
        // Any exception inside, including a null layoutType reaching the switch, is reported by
        // failOpen with -19 and makes the method return false.
        try {
            String platformName = "";
            if (!TextUtils.isEmpty(adParam.getAgent())) {
                platformName = adParam.getAgent().toLowerCase();
            }
            // 根据layout不同，改变控件的显示信息
            switch (layoutType) {
                case "plaque":
                    // 10 dp of padding, used only when the padded-background branch below runs.
                    int padding = DensityUtil.dip2px(getContext(), 10);
                    LogUtil.info("SHLog", "adParam.getPositionName() =" + adParam.getPositionName());
                    // The two video-plaque positions stay centred at content height; other plaques
                    // become a full-screen overlay on a translucent black background.
                    if (adParam.getPositionName().equalsIgnoreCase("rewardvideo_plaque")|| adParam.getPositionName().equalsIgnoreCase("plaquevideo_plaque")) {
                        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                    } else {
                        setBackgroundColor(Color.parseColor("#80000000"));
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    }
                    // 快手：手动设置广告容器尺寸
                    if (TextUtils.equals(platformName, "kuaishou")) {
                        // A square as wide as the screen, for example 1080 by 1080 pixels.
                        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                        params.width = screenSize.getWidth();
                        params.height = screenSize.getWidth();
                        rootLayout.setLayoutParams(params);
                    }
                    // 小米插屏横屏时缩小广告容器
                    String scene = adParam.getPositionName();
                    int orientation = CoreManager.instance().getActivity().getResources().getConfiguration().orientation;
                    if(TextUtils.equals(platformName,"mi") && scene.contains("plaque") && orientation == Configuration.ORIENTATION_LANDSCAPE){
                        // Example: a landscape screen 2400 pixels wide gives an 1800 by 1350
                        // container, three quarters of the width at a 4:3 shape.
                        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                        params.width = screenSize.getWidth()*3/4;
                        params.height = params.width*3/4;
                        rootLayout.setLayoutParams(params);
                    }

                    // 增加内边距和背景
                    if (TextUtils.equals(platformName, "headline") || TextUtils.equals(platformName, "gdt") ||
                            TextUtils.equals(platformName, "dnwx")) {
                        rootLayout.setPadding(padding, padding, padding, padding);
                        rootLayout.setBackgroundResource(DrawableIds.ROUND_BACKGROUND);
                        // Close style 0 shows closeView2 alone; any other value shows the close
                        // layout and closeView1.
                        if (NativeViewFactory.getInstance().getCloseStyle() == 0) {
                            closeView2.setVisibility(View.VISIBLE);
                        } else {
                            container.findViewById(ViewIds.CLOSE_LAYOUT).setVisibility(View.VISIBLE);
                            closeView1.setVisibility(View.VISIBLE);
                        }
                    }
                    if (TextUtils.equals(platformName, "mi")) {
                        // closeViewSize is held to 10 to 20 dp: 0 or less leaves closeView3 to
                        // closeView5 as they are and ends the case, 25 becomes 20, 5 becomes 10,
                        // and 14 stays 14.
                        int close5size = adParam.getIntParam("closeViewSize");
                        LogUtil.debug(tag, "xiaomi配置关闭按钮点击范围大小: " + close5size);
                        if (close5size <= 0) {
                            break;
                        }
                        closeView3.setVisibility(View.VISIBLE);
                        closeView4.setVisibility(View.VISIBLE);
                        closeView5.setVisibility(View.VISIBLE);
                        if (close5size >= 20){
                            close5size = 20;
                        }else if(close5size < 10){
                            close5size = 10;
                        }
                        //按钮点击区域大小：close5size x close5size
                        setMiCloseClick(close5size);
                    }
                    break;
                // Replaces the params built above, so the position-name check has no effect here:
                // full width, content height, centred.
                case "banner":
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                default:
                    layoutType = "msg";
                    // 根据x,y判断最终的位置: a y past the screen's foot fails the open; an ad running
                    // past it shrinks to fit, keeping its shape, and is centred horizontally.
                    if (y > screenSize.getHeight()) {
                        adParam.failOpen("-19", "y值大于屏幕高", "", "");
                        return false;
                    } else if (y + height > screenSize.getHeight()) {
                        // Width is scaled before height is overwritten, keeping the shape.
                        // Example: screen 1080 by 2000, y 1800, width 1000, height 400 gives a
                        // bottom of 2200, so width becomes 1000*200/400 = 500, height 200 and x
                        // (1080-500)/2 = 290.
                        width = width * (screenSize.getHeight() - y) / height;
                        height = screenSize.getHeight() - y;
                        x = (screenSize.getWidth() - width) / 2;
                    }
                    // A width under 240 dp becomes a 240 dp square, replacing the height too; this
                    // step comes after the bottom check.
                    if(TextUtils.equals(platformName,"vivo") && width < DensityUtil.dip2px(CoreManager.instance().getContext(),240)){
                        width = height = DensityUtil.dip2px(CoreManager.instance().getContext(),240);
                    }
                    // Margins place the view at x, y from the parent's top-left corner.
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.topMargin = y;
                    layoutParams.leftMargin = x;
                    // 快手：高度设为宽度的0.9倍
                    if (TextUtils.equals(platformName, "kuaishou")) {
                        // Relies on container carrying the FrameLayout params given in createView.
                        // Example: width 600 gives height 540, applied to both container and this
                        // view.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                        params.height = (int) (width * 0.9);
                        layoutParams.height = params.height;
                        container.setLayoutParams(params);
                    }
                    // Written back so later readers of adParam get the adjusted geometry, not the
                    // requested one.
                    adParam.putParam("width", width + "");
                    adParam.putParam("height", height + "");
                    adParam.putParam("x", x + "");
                    adParam.putParam("y", y + "");

                    if (TextUtils.equals(platformName, "headline") || TextUtils.equals(platformName, "gdt")) {
                        // Here padding is 5 dp and closeView2 is always shown, with no close-style
                        // choice as in the plaque case.
                        padding = DensityUtil.dip2px(getContext(), 5);
                        rootLayout.setPadding(padding, padding, padding, padding);
                        rootLayout.setBackgroundResource(DrawableIds.ROUND_BACKGROUND);
                        closeView2.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams mediaParams = ratioLayout.getLayoutParams();
                    // Landscape forces a 1:1 ratio and orientation 0 on the media layout; portrait
                    // only sets full width and leaves the ratio layout's own settings.
                    if (!ViewUtils.isPortrait(CoreManager.instance().getActivity())) {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        ratioLayout.setRatio(1.0f);
                        ratioLayout.setScreenOrientation(0);
                    } else {
                        mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    ratioLayout.setLayoutParams(mediaParams);
                    break;

            }
            // Reached only when the switch completes; the early return for an off-screen y leaves
            // this view's params as they were.
            setLayoutParams(layoutParams);
            return true;
        } catch (Exception e) {
            adParam.failOpen("-19", "add view failed", "", "");
            LogUtil.exception(tag, "showAd id=" + adParam.getId() + " error", e);
        }
        return false;
    }

    @Override
    public void onClick() {
        String platformName = "";
        if (!TextUtils.isEmpty(adParam.getAgent())) {
            platformName = adParam.getAgent().toLowerCase();
        }
        // A click on a plaque ad for this agent sets the close hit area to the 20 dp maximum;
        // closeView5's visibility is not changed.
        if(TextUtils.equals(platformName, "mi") && "plaque".equals(layoutType)){
            LogUtil.debug(tag,"mi广告点击,重新设置误点区域为20dp");
            setMiCloseClick(20);
        }
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // Full width with height wrapping the image, and FIT_CENTER scales the bitmap to fit
        // without cropping.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ratioLayout.addView(imageView, layoutParams);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // The media view keeps its own size and is centred inside ratioLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ratioLayout.addView(mediaView, layoutParams);
        ViewWidthHelper.watchScreenWidth(mediaView);
    }
}
