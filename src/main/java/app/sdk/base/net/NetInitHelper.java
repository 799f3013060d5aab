package app.sdk.base.net;

/**
 * Network set-up before the native side starts. NetClient needs none, so this only marks the step.
 */
public class NetInitHelper {
    /**
     * Has no effect, so calling it at any point in start-up changes nothing.
     */
    public static void init() {
    }
}
