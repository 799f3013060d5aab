/*
 * Adds no methods beyond the ActivityLifecycle callbacks it inherits.
 */
package com.brilavan.core.common.sdk.plugin;

public interface ServiceHook extends ActivityLifecycle {}
