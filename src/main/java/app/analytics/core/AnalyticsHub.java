package app.analytics.core;

import android.app.Application;

import com.brilavan.core.common.base.BaseManager;

/**
 * The analytics entry at application start; statistics start through the router's services, so
 * there is nothing more to set up here.
 */
public class AnalyticsHub extends BaseManager {

    /**
     * The cast holds because the lookup key is this class.
     */
    public static AnalyticsHub getInstance() {
        return (AnalyticsHub) getInstance(AnalyticsHub.class);
    }

    /**
     * Does nothing; statistics start through the router's services.
     */
    public void init(Application application) {
    }
}
