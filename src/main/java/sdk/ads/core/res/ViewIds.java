/*
 * Names the view ids of the core native ad layouts as constants, including five numbered close
 * views, so a layout can carry a close control in more than one place.
 */
package sdk.ads.core.res;

import com.brilavan.sdk.R;

/** The native ad views' view ids (one resource a role). */
public class ViewIds {
    public static final int ROOT_LAYOUT = R.id.ad_root;
    public static final int MEDIA_LAYOUT = R.id.media_layout;
    public static final int MEDIA_IMAGE = R.id.ad_image;
    /**
     * Each of the five close constants is a separate id, so code that wires or hides close
     * controls has to handle each one.
     */
    public static final int CLOSE_VIEW_1 = R.id.ad_close;
    public static final int CLOSE_VIEW_2 = R.id.ad_close_2;
    public static final int CLOSE_VIEW_3 = R.id.ad_close_3;
    public static final int CLOSE_VIEW_4 = R.id.ad_close_4;
    public static final int CLOSE_VIEW_5 = R.id.ad_close_5;
    public static final int CLOSE_LAYOUT = R.id.ad_close_layout;
    public static final int TITLE = R.id.ad_title;
    public static final int DESC = R.id.ad_desc;
    public static final int ACTION_BUTTON = R.id.ad_button;
    public static final int LOGO_LAYOUT = R.id.ad_logo;
}
