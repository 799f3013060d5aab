/*
 * setRatio and setScreenOrientation each request a new layout, and onMeasure then turns the
 * incoming specs into two EXACTLY specs before the normal FrameLayout measure runs.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout held at a width:height ratio. In landscape (orientation 0), or where only its
 * height is fixed, its height decides its width; otherwise its width decides its height. A ratio
 * of 0 measures as a plain FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    /**
     * Defaults to 1, so the width decides the height unless this is set to 0.
     */
    private int screenOrientation = 1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // && binds tighter than ||, so landscape alone, or a width that is not exact with an
            // exact height, picks height-driven sizing.
            boolean byHeight = screenOrientation == 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                    && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
            // An UNSPECIFIED governing dimension has no size to scale from, so the specs then pass
            // through unchanged.
            if (byHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Height 300 with ratio 1.5 gives width 450; the cast drops any fraction.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (!byHeight && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Width 720 with ratio 1.6 gives height 450; the ratio > 0 check keeps this from
                // dividing by zero.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
