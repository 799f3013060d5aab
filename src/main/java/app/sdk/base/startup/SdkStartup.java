package app.sdk.base.startup;

/**
 * Start-up work that runs after CoreManager.applicationOnCreate; the parts start through the
 * router's services, so nothing is left to run here.
 */
public class SdkStartup {
    /**
     * Has no effect; calling it earlier or later changes nothing.
     */
    public static void init() {
    }
}
