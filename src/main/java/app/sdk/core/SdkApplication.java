/*
 * Base Application that calls the superclass first and then forwards attachBaseContext and
 * onCreate to AppLifecycleHelper, so the SDK hooks follow the platform's startup order.
 */
package app.sdk.core;

import android.app.Application;
import android.content.Context;

/**
 * 基础Appliction
 */
public class SdkApplication extends Application
{
    public SdkApplication()
    {
    }

    /* -----------------------------------------------------------PUBLIC METHOD----------------------------------------------------------- */

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // super.attachBaseContext runs first, so the helper receives an application that already
        // has its base context.
        AppLifecycleHelper.applicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AppLifecycleHelper.applicationOnCreate(this);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

    }
}
