package pay.auth.res;

import com.brilavan.sdk.R;

/**
 * Layouts of the real-name notice and the channels' authentication dialogs.
 */
public final class LayoutIds {
    public static final int realNameAuthDialog = R.layout.pay_auth_dialog;
    /**
     * Huawei and vivo share the real-name layout; only Mi inflates the confirm layout.
     */
    public static final int huaweiAuthDialog = R.layout.pay_auth_dialog;
    public static final int miAuthDialog = R.layout.pay_auth_confirm_dialog;
    public static final int vivoAuthDialog = R.layout.pay_auth_dialog;
}
