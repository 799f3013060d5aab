package sdk.ads.core.res;

import com.brilavan.sdk.R;

/** The native ad views' drawables (one resource a role). */
public class DrawableIds {
    public static final int ROUND_BACKGROUND = R.drawable.ad_round_background;
    /**
     * MEDIA_MASK is ad_mask, the mask drawable the other ad packages share.
     */
    public static final int MEDIA_MASK = R.drawable.ad_mask;
}
