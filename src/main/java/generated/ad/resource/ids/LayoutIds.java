package generated.ad.resource.ids;

import com.brilavan.sdk.R;

/** The native ad views' layouts (one resource a role). */
public class LayoutIds {
    /**
     * Mixed and plain native banners each use their own layout.
     */
    public static final int mix_native_banner = R.layout.ad_mix_banner;
    public static final int native_banner = R.layout.ad_native_banner;
}
