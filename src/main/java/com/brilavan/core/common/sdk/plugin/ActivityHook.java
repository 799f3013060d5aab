/*
 * Adds no methods, so implementers define exactly the ActivityLifecycle callbacks.
 */
package com.brilavan.core.common.sdk.plugin;

public interface ActivityHook extends ActivityLifecycle {
}
