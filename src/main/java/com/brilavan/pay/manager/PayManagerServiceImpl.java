/*
 * Adapts the router's IntentHook callbacks to the PayManager singleton. Each forwarded callback
 * passes its arguments through unchanged, while the stop and terminate callbacks do nothing.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.plugin.IntentHook;

/**
 * The router's pay service: hands the application and activity callbacks to PayManager.
 */
@ServiceImpl
public class PayManagerServiceImpl implements IntentHook {

    /**
     * The router's names differ from PayManager's: application callbacks go to application*
     * methods and activity callbacks to activity* methods, so a new hook has to be mapped by hand
     * here.
     */
    @Override
    public void onAttachBaseContext(Application application, Context context) {
        PayManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void onApplicationCreated(Application application) {
        PayManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void init(Context context) {
        PayManager.getInstance().init(context);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        PayManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PayManager.getInstance().activityOnStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PayManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PayManager.getInstance().activityOnPause(activity);
    }

    /**
     * Stop is not forwarded, so PayManager gets no stop callback from this class.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PayManager.getInstance().activityOnDestroy(activity);
    }

    /**
     * Terminate is not forwarded either, so PayManager hears nothing when the application ends
     * through this hook.
     */
    @Override
    public void onTerminate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        PayManager.getInstance().activityOnNewIntent(intent);
    }

    /**
     * Passes the request and result codes as received, without filtering, so each result reaches
     * PayManager whichever activity started it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
