package com.brilavan.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.plugin.StartHook;

/**
 * The router's StartHook for the social part; sign-in needs no start-up, so every hook is empty.
 */
@ServiceImpl
public class SocialServiceImpl implements StartHook {

    @Override
    public void onTerminate() {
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
