package app.sdk.res.game.ids;

import com.brilavan.sdk.R;

/**
 * View ids of the notice dialog and the survey page.
 */
public final class ViewIds {
    /**
     * These ids must exist in the notice and survey layouts. A lookup with an id missing from the
     * layout finds null.
     */
    public static final int ID_TITLE = R.id.sdk_notice_title;
    public static final int ID_CONTENT = R.id.sdk_notice_content;
    public static final int ID_CONFIRM_BUTTON = R.id.sdk_notice_confirm;
    public static final int ID_CONTAINER = R.id.sdk_notice_container;
    public static final int ID_WEB_VIEW = R.id.sdk_web_view;
}
