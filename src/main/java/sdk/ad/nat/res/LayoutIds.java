package sdk.ad.nat.res;

import com.brilavan.sdk.R;

/** The native ad views' layouts (one resource a role). */
public class LayoutIds {
    /**
     * Both orientations inflate the same splash layout.
     */
    public static final int splashLandscape = R.layout.ad_splash;
    public static final int splashPortrait = R.layout.ad_splash;
    public static final int videoLayout = R.layout.ad_video;
    public static final int videoBottomLayout = R.layout.ad_video_bottom;
}
