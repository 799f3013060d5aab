package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.toast.ViewUtils;

/**
 * Where an opened ad is shown: the activity, and ADManager's containers by name ("splash",
 * "banner", "natBanner").
 */
public class AdErrorInfo {
    private final Activity activity;

    public AdErrorInfo(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Moves view into the named container, keeping its layout params when it has some. */
    public void addView(View view, String type) {
        // If there is no container of that name, or view is null, nothing is added and no error is
        // raised.
        ViewGroup container = ADManager.getInstance().getContainer(type);
        if (container != null && view != null) {
            // The view is detached first, because Android throws when a view that already has a
            // parent is added to another ViewGroup.
            ViewUtils.removeFromParent(view);
            container.addView(view);
        }
    }
}
