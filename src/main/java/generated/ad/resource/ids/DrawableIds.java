package generated.ad.resource.ids;

import com.brilavan.sdk.R;

/** The native ad views' drawables (one resource a role). */
public class DrawableIds {
    /**
     * Callers look up these roles by field name; the drawables behind them can change without
     * touching callers.
     */
    public static final int close_icon = R.drawable.ad_close_icon;
    public static final int media_mask = R.drawable.ad_mask;
    public static final int banner_background = R.drawable.ad_banner_background;
}
