package sdk.ad.nat.res;

import com.brilavan.sdk.R;

/** The native ad views' drawables (one resource a role). */
public class DrawableIds {
    public static final int closeIcon = R.drawable.ad_close_icon;
    public static final int iconGifBackground = R.drawable.ad_icon_frame;
    /**
     * mediaMask is ad_mask, which the other packages also use as their mask.
     */
    public static final int mediaMask = R.drawable.ad_mask;
}
