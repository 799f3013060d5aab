package res.ad.ui.values;

import com.brilavan.sdk.R;

/** The native ad views' drawables (one resource a role). */
public class DrawableIds {
    /**
     * gradientOverlay is ad_mask, the drawable the other ad packages use as their mask.
     */
    public static final int gradientOverlay = R.drawable.ad_mask;
    public static final int dialogBackground = R.drawable.ad_dialog_background;
}
