/*
 * Gives services empty lifecycle hooks, so a subclass overrides only the application and activity
 * events it needs and inherits silent no-ops for the rest. Which hooks run, and in what order,
 * depends on the code that dispatches them.
 */
package com.brilavan.core.common.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Base of the router's services: every ActivityLifecycle callback does nothing until a service
 * overrides it.
 */
public abstract class BaseService {
    public void init(Context context) {
    }

    public void onApplicationCreated(Application application) {
    }

    public void onAttachBaseContext(Application application, Context context) {
    }

    public void onTerminate() {
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
