package com.brilavan.rs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.callback.FinishCallback;
import com.brilavan.core.common.sdk.plugin.FinishHook;

/**
 * The router's FinishHook: keeps the finish callback and calls it when the application ends.
 */
@ServiceImpl
public class RsServiceImpl implements FinishHook {
    private FinishCallback finishCallback;

    @Override
    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    @Override
    public void onTerminate() {
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onApplicationCreated(Application application) {
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
