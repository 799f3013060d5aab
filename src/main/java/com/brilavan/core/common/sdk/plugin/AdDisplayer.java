/*
 * canShowAd answers for a placement id and type with three display flags, onViewBound passes a
 * view with layout, behavior and event values, and release takes no arguments.
 */
package com.brilavan.core.common.sdk.plugin;

import android.view.View;

public interface AdDisplayer {
    void release();
    boolean canShowAd(String placementId, String placementType, boolean withUi, boolean withPlayIcon, boolean fullScreen);
    void onViewBound(View view, int layoutParams, String behavior, String eventType);
}
