package com.brilavan.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.plugin.ServiceHook;

/**
 * The router's tracking service: starts TrackManager when the game initialises the SDK.
 */
@ServiceImpl
public class TrackServiceImpl implements ServiceHook {
    @Override
    public void init(Context context) {
        TrackManager.getInstance().init();
    }

    @Override
    public void onApplicationCreated(Application application) {
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void onTerminate() {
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
