/*
 * Maps each numbered native ad style to a layout resource, so views can pick a layout by style.
 * Styles 1 to 14 all resolve to the one plaque layout, and only style 15 has a layout of its own.
 */
package res.ad.ui.values;

import com.brilavan.sdk.R;

/** The native ad views' layouts (one resource a role). */
public class LayoutIds {
    public static final int layoutStyle1 = R.layout.ad_plaque;
    public static final int layoutStyle2 = R.layout.ad_plaque;
    public static final int layoutStyle3 = R.layout.ad_plaque;
    public static final int layoutStyle4 = R.layout.ad_plaque;
    public static final int layoutStyle5 = R.layout.ad_plaque;
    public static final int layoutStyle6 = R.layout.ad_plaque;
    public static final int layoutStyle7 = R.layout.ad_plaque;
    public static final int layoutStyle8 = R.layout.ad_plaque;
    /**
     * Each paired style, such as 9 and 10, has one constant, so a style number is matched to the
     * pair that holds it.
     */
    public static final int layoutStyle9_10 = R.layout.ad_plaque;
    public static final int layoutStyle11_12 = R.layout.ad_plaque;
    public static final int layoutStyle13_14 = R.layout.ad_plaque;
    public static final int layoutStyle15 = R.layout.ad_plaque_15;
}
