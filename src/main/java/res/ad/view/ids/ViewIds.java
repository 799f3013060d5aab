/*
 * Names the views of the message ad layout by role, so code that fills the layout looks them up
 * through these constants.
 */
package res.ad.view.ids;

import com.brilavan.sdk.R;

/** The native ad views' view ids (one resource a role). */
public class ViewIds {
    public static final int holderView = R.id.ad_holder;
    public static final int closeButton = R.id.ad_close;
    public static final int mediaContainer = R.id.media_layout;
    public static final int titleText = R.id.ad_title;
    public static final int descText = R.id.ad_desc;
    /**
     * downloadButton uses the ad_button id, the same id that other resource classes here name as
     * the action button.
     */
    public static final int downloadButton = R.id.ad_button;
    public static final int iconView = R.id.ad_icon;
    public static final int logoContainer = R.id.ad_logo;
    public static final int decorImage = R.id.ad_decor;
    public static final int mediaImage = R.id.ad_image;
}
