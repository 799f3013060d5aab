/*
 * Adds no methods, so implementers define only the inherited ActivityLifecycle callbacks.
 */
package com.brilavan.core.common.sdk.plugin;

public interface StartHook extends ActivityLifecycle {
}
