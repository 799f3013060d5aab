/*
 * Process-wide singleton that starts the VivoUnionSDK at most once per process. It records whether
 * the user had agreed to the privacy terms at that moment, and callers can read both flags
 * afterwards.
 */
package com.brilavan.pay.vivo.agents;

import android.content.Context;
import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.LogUtil;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoInit {
    public static final String TAG = "pay-vv";
    private boolean mIsUserAgreed;
    private boolean sdkInit = false;

    public static VivoInit getInstance() {
        return Holder.INSTANCE;
    }

    public void initSDK(Context context, String appID) {
        if (TextUtils.isEmpty(appID)) {
            return;
        }
        // The flag is set only after the app id check, so a call with an empty id leaves a later
        // call free to initialise.
        if (sdkInit) {
            return;
        }
        sdkInit = true;
        // Consent is sampled once here and passed to the SDK through setPassPrivacy. isUserAgreed
        // later returns this snapshot, not the current CoreManager value.
        boolean isUserAgreed = CoreManager.instance().isUserAgreed();
        mIsUserAgreed = isUserAgreed;
        LogUtil.i(TAG, "vivo init isUserAgreed = " + isUserAgreed);
        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setPassPrivacy(isUserAgreed);
        VivoUnionSDK.initSdk(context, appID, false, vivoConfigInfo);
    }

    public boolean isSdkInit() {
        return sdkInit;
    }

    public boolean isUserAgreed() {
        return mIsUserAgreed;
    }

    //单例获取
    public static final class Holder {
        /**
         * Created when Holder is first initialised, which normally happens on the first
         * getInstance call; JVM class initialisation ensures a single instance.
         */
        private static VivoInit INSTANCE = new VivoInit();
    }
}
