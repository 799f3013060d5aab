/*
 * Gate contract with a readiness check, per-key support and enabled checks, event logging by type,
 * and error reporting with id and tag.
 */
package com.brilavan.core.common.sdk.plugin;

public interface ModuleGate {
    void logEvent(int eventType, String data);
    void reset();
    void reportError(int id, String tag, String msg);
    boolean isReady();
    boolean isSupported(String key);
    boolean isEnabledFor(boolean val, String key, String data);
}
