/*
 * Stateless adapter: each hook call is passed on unchanged to the TJManager or StatisticsManager
 * singleton.
 */
package com.brilavan.tj;

import android.app.Activity;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.BaseService;
import com.brilavan.core.common.sdk.plugin.ReportHook;
import com.brilavan.tj.dnstatistics.manager.StatisticsManager;

import java.util.HashMap;

/**
 * The router's ReportHook: reports go to TJManager, and the activity callbacks time the game's
 * foreground periods.
 */
@ServiceImpl
public class TjServiceImpl extends BaseService implements ReportHook {
    @Override
    public void report(Context context, String eventName, HashMap<String, String> params) {
        // The caller's params map is passed by reference, so TJManager sees the same HashMap
        // instance.
        TJManager.getInstance().event(context, eventName, params);
    }

    @Override
    public void init(Context context) {
        TJManager.getInstance().init(context);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Pairs with onActivityPaused below; together they bound each foreground period that
        // StatisticsManager times.
        StatisticsManager.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StatisticsManager.getInstance().onActivityPause(activity);
    }
}
