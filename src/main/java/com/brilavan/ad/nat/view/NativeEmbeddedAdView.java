/*
 * Places a native ad at a spot described by the "view_json" param: a show rect for the media and
 * one or two click rects, each with x, y, w, h and an optional color. setupLayout takes the
 * bounding box of all these rects as this view's size and margins. It then positions each child
 * relative to the box's top-left corner. The media container, a first click area and a second
 * click view are stacked in one frame and registered as click views; the second click view also
 * serves as the helper's button. Images and media views fill the media container, with the logo
 * pinned at its bottom-right.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.core.common.utils.LogUtil;
import generated.ad.resource.ids.ViewIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeEmbeddedAdView extends NativeAdBaseView {

    private FrameLayout rootLayout;
    private FrameLayout mediaContainer;
    /**
     * Overlay for the first click rect, drawn above the media; transparent unless a color is
     * given.
     */
    private View clickAreaView;
    /**
     * Overlay for the second click rect; it carries the action button id, so the helper treats it
     * as the button.
     */
    private TextView secondClickView;
    private LinearLayout logoLayout;

    public NativeEmbeddedAdView(@NonNull Context context, NativeAdParam param) {
        super(context,param);
        LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- NativeAdData:" + param);
    }

    @Override
    protected void createView() {
        //创建控件
        mediaContainer = new FrameLayout(getContext());
        clickAreaView = new View(getContext());
        secondClickView = new TextView(getContext());
        rootLayout = new FrameLayout(getContext());
        logoLayout = new LinearLayout(getContext());

        logoLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Child order sets the drawing order: media at the bottom, then the first click area, then
        // the second click view on top.
        rootLayout.addView(mediaContainer);
        rootLayout.addView(clickAreaView);
        rootLayout.addView(secondClickView);

        addView(rootLayout,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mediaContainer.setId(ViewIds.media_layout);
        clickAreaView.setId(ViewIds.click_view);
        secondClickView.setId(ViewIds.action_button);
        clickAreaView.setBackgroundColor(Color.TRANSPARENT);
        secondClickView.setBackgroundColor(Color.TRANSPARENT);
        logoLayout.setId(ViewIds.logo_layout);

        NativeViewHelper helper = new NativeViewHelper(rootLayout);
        helper.setButtonId(ViewIds.action_button);
        helper.setMediaLayoutId(ViewIds.media_layout);
        helper.setLogoLayoutId(ViewIds.logo_layout);
        viewHelper = helper;
    }

    @Override
    protected boolean setupLayout() {

        try {
            // A malformed value throws JSONException here, which skips all of the rect layout.
            String viewJson = adParam.getParam("view_json");
            JSONObject json = new JSONObject(viewJson);
            LogUtil.e("NativeEmbeddedAdView","NativeEmbeddedAdView -- showAd json:" + viewJson);
            JSONObject showRect = json.optJSONObject("showRect");
            JSONArray clickRects = json.optJSONArray("clickRect");
            // The layout is applied only when there is a show rect and at least one click rect.
            // Otherwise, or on a JSONException or a color that can't be read, the default layout
            // params stay, and the logo and native views are still set up below. Missing keys
            // read as 0.
            if(clickRects != null && clickRects.length() > 0 && showRect != null){
                JSONObject clickRect1 = clickRects.optJSONObject(0);
                JSONObject clickRect2 = null;
                int clickRect2X = 0,clickRect2Y = 0,clickRect2W = 0,clickRect2H = 0;
                int clickRect1X = 0,clickRect1Y = 0,clickRect1W = 0,clickRect1H = 0;
                if(clickRects.length() > 1){
                    clickRect2 = clickRects.optJSONObject(1);
                    if(clickRect2 != null){
                        clickRect2X = clickRect2.optInt("x");
                        clickRect2Y = clickRect2.optInt("y");
                        clickRect2W = clickRect2.optInt("w");
                        clickRect2H = clickRect2.optInt("h");
                        String color = clickRect2.optString("color");
                        if(!TextUtils.isEmpty(color) && color.contains("#")){
                            secondClickView.setBackgroundColor(Color.parseColor(color));
                        }
                    }
                }

                String clickColor1 = clickRect1.optString("color");
                if(!TextUtils.isEmpty(clickColor1) && clickColor1.contains("#")){
                    clickAreaView.setBackgroundColor(Color.parseColor(clickColor1));
                }
                clickRect1X = clickRect1.optInt("x");
                clickRect1Y = clickRect1.optInt("y");
                clickRect1W = clickRect1.optInt("w");
                clickRect1H = clickRect1.optInt("h");

                // Right and bottom edges of the first click rect; the second rect's edges are
                // worked out the same way below.
                int clickWidth1 = clickRect1W + clickRect1X;
                int clickHeight1 = clickRect1H + clickRect1Y;

                int clickWidth2 = clickRect2W + clickRect2X;
                int clickHeight2 = clickRect2H + clickRect2Y;
                // With a single click rect, the second view takes the first rect's box, so both
                // overlays cover the same area.
                if(clickRect2 == null){
                    clickRect2X = clickRect1X;
                    clickRect2Y = clickRect1Y;
                    clickRect2W = clickRect1W;
                    clickRect2H = clickRect1H;
                    clickWidth2 = clickWidth1;
                    clickHeight2 = clickHeight1;
                }

                // The rect values are used directly as pixel sizes and margins, with no dp
                // conversion.
                int showRectX = showRect.optInt("x");
                int showRectY = showRect.optInt("y");
                int showRectW = showRect.optInt("w");
                int showRectH = showRect.optInt("h");

                // Bounding box of all the rects. For example, a show rect x 50, y 100, w 300, h
                // 200 and one click rect x 60, y 320, w 100, h 40 give left 50 and top 100. The
                // width is max(160, 350) − 50 = 300 and the height is max(360, 300) − 100 = 260.
                int left = Math.min(Math.min(clickRect1X,clickRect2X),showRectX);
                int top = Math.min(Math.min(clickRect1Y,clickRect2Y),showRectY);
                int width = Math.max(Math.max(clickWidth1,clickWidth2),showRectW+showRectX) - left;
                int height = Math.max(Math.max(clickHeight1,clickHeight2),showRectH+showRectY) - top;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
                params.topMargin = top;
                params.leftMargin = left;
                // This view moves to the box's corner through its margins, so the children below
                // use offsets from that corner.
                setLayoutParams(params);

                //clickRect
                FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(clickRect1W,clickRect1H);
                // In the example above, the click area sits 220 down and 10 right inside the box,
                // and the media sits at 0, 0.
                clickParams.topMargin = clickRect1Y - top;
                clickParams.leftMargin = clickRect1X - left;
                clickAreaView.setLayoutParams(clickParams);

                //clickRect
                FrameLayout.LayoutParams clickParams2 = new FrameLayout.LayoutParams(clickRect2W,clickRect2H);
                clickParams2.topMargin = clickRect2Y - top;
                clickParams2.leftMargin = clickRect2X - left;
                secondClickView.setLayoutParams(clickParams2);
                //设置广告view位置
                FrameLayout.LayoutParams showParams = new FrameLayout.LayoutParams(showRectW,showRectH);
                showParams.topMargin = showRectY - top;
                showParams.leftMargin = showRectX - left;
                mediaContainer.setLayoutParams(showParams);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
        // The logo goes inside the media container at its bottom-right, so it moves with the show
        // rect.
        mediaContainer.addView(logoLayout,logoParams);
        setGGLogo(logoLayout);
        // All three areas count as ad clicks.
        clickViews.add(clickAreaView);
        clickViews.add(mediaContainer);
        clickViews.add(secondClickView);
        return true;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {

        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER keeps the whole image visible inside the show rect.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(ViewIds.media_image);
        imageView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mediaContainer.addView(imageView,params);
    }

    @Override
    protected void setMediaViewParams(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mediaContainer.addView(view,params);
    }

    @Override
    protected String getViewType() {
        return "msg";
    }
}
