package pay.auth.res;

import com.brilavan.sdk.R;

/**
 * Views of the authentication dialogs: one close button, one confirm button.
 */
public final class ViewIds {
    public static final int realNameAuthClose = R.id.pay_auth_close;
    public static final int huaweiAuthClose = R.id.pay_auth_close;
    public static final int miAuthClose = R.id.pay_auth_close;
    /**
     * Every dialog shares one close id; only the Mi dialog adds a confirm button.
     */
    public static final int miAuthConfirm = R.id.pay_auth_confirm;
    public static final int vivoAuthClose = R.id.pay_auth_close;
}
