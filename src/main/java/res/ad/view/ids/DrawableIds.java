package res.ad.view.ids;

import com.brilavan.sdk.R;

/** The native ad views' drawables (one resource a role). */
public class DrawableIds {
    public static final int decorDrawable = R.drawable.ad_decor;
    /**
     * mediaOverlay is ad_mask, the same drawable the other ad packages use as a mask.
     */
    public static final int mediaOverlay = R.drawable.ad_mask;
}
