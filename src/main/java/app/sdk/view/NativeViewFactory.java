package app.sdk.view;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONObject;

/**
 * Local SDK config and UI settings: the "ui" section of the SDK's settings file.
 */
public class NativeViewFactory {
    private static final NativeViewFactory INSTANCE = new NativeViewFactory();

    /**
     * Both accessors return the same instance.
     */
    public static NativeViewFactory instance() {
        return INSTANCE;
    }

    public static NativeViewFactory getInstance() {
        return INSTANCE;
    }

    private JSONObject ui() {
        // Looked up on every call. A missing "ui" section gives an empty object, so each getter
        // falls back to its default.
        JSONObject ui = Utils.getSettings().optJSONObject("ui");
        return ui == null ? new JSONObject() : ui;
    }

    /** Reads the settings through the application once it is attached. */
    public void init(Application app) {
        // Utils needs the context before any getter reads the settings.
        Utils.setContext(app);
        ui();
    }

    /** "" if absent. */
    public String getConfig(String key) {
        return ui().optString(key, "");
    }

    public String getUserAgreementUrl() {
        return getConfig("userAgreementUrl");
    }

    public String getPrivacyPolicyUrl() {
        return getConfig("privacyPolicyUrl");
    }

    public String getChildrenPolicyUrl() {
        return getConfig("childrenPolicyUrl");
    }

    public long getTimestamp() {
        // Wall-clock time, which can jump when the device clock changes.
        return System.currentTimeMillis();
    }

    /** True once a login user id is stored. */
    public boolean isLoggedIn() {
        // An absent or empty "login_userid" reads as not logged in.
        return !TextUtils.isEmpty(MmkvUtil.getString("login_userid", ""));
    }

    public boolean isBC() {
        return ui().optBoolean("isBC");
    }

    public boolean isSoKeyEnabled() {
        return ui().optBoolean("soKey");
    }

    public String getOpenActivity() {
        return getConfig("openActivity");
    }

    /** An ActivityInfo orientation: 0 landscape, 1 portrait. */
    public int getScreenOrientation() {
        // Defaults to portrait when unset.
        return ui().optInt("orientation", 1);
    }

    public int getLayoutMode() {
        return ui().optInt("layoutMode");
    }

    public int getCloseStyle() {
        return ui().optInt("closeStyle");
    }

    public int getSplashPosition() {
        return ui().optInt("splashPosition");
    }

    /** Applies the "fullscreen" setting to an SDK window. */
    public void prepareActivity(Activity activity) {
        // Only adds the flag. A false setting never clears a flag already set.
        if (ui().optBoolean("fullscreen")) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A plain splash placeholder: the app name, centred (position 0) or at the bottom. */
    public View createSplashView(Activity activity, int position) {
        TextView view = new TextView(activity);
        view.setText(Utils.get_appname());
        // Any position other than 0 puts the name at the bottom.
        view.setGravity(position == 0 ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return view;
    }
}
