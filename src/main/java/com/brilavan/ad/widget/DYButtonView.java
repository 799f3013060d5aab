/*
 * A FrameLayout holding one centred, full-width TextView whose background is rebuilt as a
 * RippleDrawable whenever either colour changes; callers set the text and size through
 * getButtonView.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A button (its inner TextView) on a solid colour with a ripple of another colour.
 */
public class DYButtonView extends FrameLayout {
    private final TextView buttonView;
    private int buttonColor = 0xFF0099FF;
    /**
     * Same RGB as the default buttonColor, at alpha 0x80, so the ripple is a half-transparent
     * version of the fill.
     */
    private int ripplesColor = 0x800099FF;

    public DYButtonView(Context context) {
        this(context, null);
    }

    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        // 8dp in pixels; at density 2.0 this gives 16px top and bottom and 32px left and right.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        buttonView.setPadding(padding * 2, padding, padding * 2, padding);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the default colours; otherwise the background would only appear after a setter
        // runs.
        updateBackground();
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setRipplesColor(int color) {
        ripplesColor = color;
        updateBackground();
    }

    private void updateBackground() {
        // A new drawable each time, with no mask, so the ripple spreads over the bounds of the
        // colour layer.
        buttonView.setBackground(new RippleDrawable(ColorStateList.valueOf(ripplesColor), new ColorDrawable(buttonColor), null));
    }
}
