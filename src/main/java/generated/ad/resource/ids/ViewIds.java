/*
 * Maps each native-ad view role to an R.id, so code can find a view by its role.
 */
package generated.ad.resource.ids;

import com.brilavan.sdk.R;

/** The native ad views' view ids (one resource a role). */
public class ViewIds {
    public static final int title_text = R.id.ad_title;
    public static final int desc_text = R.id.ad_desc;
    /**
     * close_button and close_view both resolve to ad_close, so either role finds the same view.
     */
    public static final int close_button = R.id.ad_close;
    public static final int close_view = R.id.ad_close;
    public static final int logo_layout = R.id.ad_logo;
    public static final int media_layout = R.id.media_layout;
    public static final int media_image = R.id.ad_image;
    public static final int action_layout = R.id.ad_button_layout;
    /**
     * action_button and action_button_full are separate ids and may be present in different
     * layouts.
     */
    public static final int action_button = R.id.ad_button;
    public static final int action_button_full = R.id.ad_button_full;
    public static final int background_image = R.id.ad_background;
    public static final int click_view = R.id.ad_click;
}
