package com.brilavan.core.common.toast;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Square and undefined orientations count as not portrait.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Detaches the view from its parent; a null view or one without a parent is left alone.
     */
    public static void removeFromParent(View view) {
        // instanceof is false for null, so a detached view, or one whose parent is not a
        // ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeView(View view) {
        removeFromParent(view);
    }
}
