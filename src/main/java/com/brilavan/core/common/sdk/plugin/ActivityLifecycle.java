package com.brilavan.core.common.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Base contract for the hook interfaces here; every implementer must define all ten callbacks,
 * application-level ones included.
 */
public interface ActivityLifecycle {
    void onActivityPaused(Activity activity);

    void init(Context context);

    void onApplicationCreated(Application application);

    void onTerminate();

    void onActivityDestroyed(Activity activity);

    void onAttachBaseContext(Application application, Context context);

    void onActivityStopped(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);
}
