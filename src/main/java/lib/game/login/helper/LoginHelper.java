package lib.game.login.helper;

import android.app.Activity;

import app.sdk.base.config.MmChannelConfig;
import app.sdk.core.CoreManager;

import com.brilavan.pay.manager.PayCore;

/**
 * The channel login's switch and the way out of the game from the login flow.
 */
public class LoginHelper {

    /** True when the MM channel config has "login" = "1". */
    public static boolean isLoginOpen() {
        // A missing config and a missing key both read as "0", so login stays closed until the MM
        // config has loaded.
        MmChannelConfig config = CoreManager.instance().getMmConfig();
        return config != null && "1".equals(config.getString("login", "0"));
    }

    /** Finishes the activity, then ends the process through the channel's exit. */
    public static void exitApp(Activity activity) {
        // A null activity is skipped, and the channel's exit still runs.
        if (activity != null) {
            activity.finish();
        }
        PayCore.getInstance().exit();
    }
}
