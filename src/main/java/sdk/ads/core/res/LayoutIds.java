package sdk.ads.core.res;

import com.brilavan.sdk.R;

/** The native ad views' layouts (one resource a role). */
public class LayoutIds {
    /**
     * Each of these two layouts is its own resource, unlike the shared style layouts.
     */
    public static final int NATIVE_YUANS = R.layout.ad_yuans;
    public static final int NEW_YEAR_BANNER = R.layout.ad_new_year_banner;
}
