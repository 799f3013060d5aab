package app.ui.res;

import com.brilavan.sdk.R;

/**
 * View ids the ad agents look up in the native ad views.
 */
public class AdViewIds {
    /** The native views' media (video) container. */
    public static final int nativeVideoId = R.id.media_layout;
}
