package com.brilavan.extensions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.plugin.PermissionHook;

/**
 * The router's PermissionHook; this build asks for no permissions at start, so every hook is empty.
 */
@ServiceImpl
public class ExtensionServiceImpl implements PermissionHook {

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
