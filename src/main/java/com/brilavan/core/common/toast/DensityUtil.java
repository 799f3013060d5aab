/*
 * Converts between density-independent units and pixels using the display's current metrics.
 */
package com.brilavan.core.common.toast;

import android.content.Context;

/**
 * dp/sp and pixel conversions, rounded to the nearest pixel.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
