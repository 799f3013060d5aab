/*
 * Forwards application and activity lifecycle events, delivered through the ActivityHook
 * interface, to the ADManager singleton, one call per event; started and stopped events are
 * ignored.
 */
package ad.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.ad.common.ADManager;
import com.brilavan.core.common.sdk.plugin.ActivityHook;

@ServiceImpl
public class AppLifecycleService implements ActivityHook {

    @Override
    public void onActivityPaused(Activity activity) {
        ADManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onApplicationCreated(Application application) {
        ADManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        ADManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ADManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ADManager.getInstance().activityOnDestory(activity);
    }

    @Override
    public void onAttachBaseContext(Application base, Context context) {
        // In the usual Android order attachBaseContext precedes Application.onCreate, so the
        // manager sees the base context before onApplicationCreated.
        ADManager.getInstance().applicationAttachBaseContext(base, context);
    }

    @Override
    public void init(Context context) {
        // The given context is not passed on; the manager's init takes none.
        ADManager.getInstance().init();
    }

    @Override
    public void onTerminate() {
        // only makes sure the manager instance exists
        ADManager.getInstance();
    }

}
