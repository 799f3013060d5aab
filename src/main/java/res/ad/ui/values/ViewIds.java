/*
 * Gives each role in a native ad layout a stable name mapped onto a shared view id, so rendering
 * code looks views up by role and not through R directly.
 */
package res.ad.ui.values;

import com.brilavan.sdk.R;

/** The native ad views' view ids (one resource a role). */
public class ViewIds {
    public static final int mediaLayoutId = R.id.media_layout;
    public static final int ggLogoId = R.id.ad_logo;
    /**
     * The action button and its container resolve to different ids, so a lookup by one never
     * returns the other's view.
     */
    public static final int actionButtonId = R.id.ad_button;
    public static final int actionButtonContainerId = R.id.ad_button_layout;
    public static final int titleId = R.id.ad_title;
    public static final int descriptionId = R.id.ad_desc;
    /**
     * The same split holds for the close button and its container, which are also two separate
     * ids.
     */
    public static final int closeButtonId = R.id.ad_close;
    public static final int closeContainerId = R.id.ad_close_layout;
    public static final int dividerId = R.id.ad_divider;
    public static final int contentViewId = R.id.ad_content;
    public static final int contentContainerId = R.id.ad_content_container;
    public static final int iconId = R.id.ad_icon;
    public static final int topBarId = R.id.ad_top_bar;
    public static final int bottomBarId = R.id.ad_bottom_bar;
    public static final int bgImageId = R.id.ad_image;
}
