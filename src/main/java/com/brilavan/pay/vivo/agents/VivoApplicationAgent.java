/*
 * Initialises the VivoUnionSDK from the application's onCreate, in the main process only. It
 * returns early in two cases: in any other process, and when MmChannelConfig's "lock" value is
 * "1". Otherwise it reads the app id from PayCore under "wb_vivo_app_id", passes it to the
 * VivoInit singleton and calls onInitFinish.
 */
package com.brilavan.pay.vivo.agents;

import android.app.Application;
import android.content.Context;

import app.sdk.base.config.MmChannelConfig;
import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ProcessUtil;
import com.brilavan.pay.manager.PayAgent;
import com.brilavan.pay.manager.PayCore;

public class VivoApplicationAgent extends PayAgent {
    private static final String TAG = "pay-vv";

    @Override
    public int getPayType() {
        return VivoAgent.PAYTYPE;
    }

    @Override
    public void onCreate(Application application) {
        LogUtil.i(TAG, "oncreate ");

        //避免其他进程重复执行sdk初始化
        if (!ProcessUtil.isMainProcess(application.getApplicationContext())) {
            LogUtil.i(TAG, "oncreate not main reture");
            return;
        }

        MmChannelConfig config = CoreManager.instance().getMmConfig();
        LogUtil.i(TAG, "config = " + config);
        // A null config counts as unlocked. A missing "lock" key falls back to "0", which also
        // lets initialisation continue.
        if (config != null) {
            String lk = config.getString("lock", "0");
            LogUtil.i(TAG, "lk = " + lk);
            if ("1".equals(lk)) {
                return;
            }
        }

        String appId = PayCore.getInstance().getConfigValue("wb_vivo_app_id");
        LogUtil.i(TAG, " vivoApplicationAgent vivo init appid =" + appId);

        VivoInit.getInstance().initSDK(application, appId);
        // onInitFinish also runs when initSDK returned early, for an empty app id or a repeated
        // call, so it marks the end of onCreate rather than a confirmed SDK start.
        onInitFinish();
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        LogUtil.i(TAG, "attachBaseContext");
    }
}
