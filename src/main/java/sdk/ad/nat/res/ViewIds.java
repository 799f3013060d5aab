/*
 * Names the view ids used by the splash and video native ad layouts, by role, for the code that
 * binds ad data into them.
 */
package sdk.ad.nat.res;

import com.brilavan.sdk.R;

/** The native ad views' view ids (one resource a role). */
public class ViewIds {
    public static final int rootLayout = R.id.ad_root;
    /**
     * mediaContainer and videoMediaContainer both resolve to media_layout, so the splash and video
     * layouts are searched with the same id.
     */
    public static final int mediaContainer = R.id.media_layout;
    public static final int logoLayout = R.id.ad_logo;
    public static final int splashTitle = R.id.ad_title;
    public static final int splashDesc = R.id.ad_desc;
    public static final int skipButton = R.id.ad_skip;
    /**
     * actionButton names the ad_button_layout container, while actionButtonText names the inner
     * ad_button view. The two ids differ, so the names must not be swapped.
     */
    public static final int actionButton = R.id.ad_button_layout;
    public static final int actionButtonText = R.id.ad_button;
    public static final int appName = R.id.ad_app_name;
    public static final int appVersion = R.id.ad_app_version;
    public static final int appIcon = R.id.ad_app_icon;
    public static final int adImage = R.id.ad_image;
    public static final int videoMediaContainer = R.id.media_layout;
    public static final int iconImage = R.id.ad_icon;
    /**
     * titleText, descText and actionText repeat ids already named above under other names.
     */
    public static final int titleText = R.id.ad_title;
    public static final int descText = R.id.ad_desc;
    public static final int actionText = R.id.ad_button;
    public static final int coverImage = R.id.ad_cover;
}
