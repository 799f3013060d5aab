/*
 * Declares no methods and extends nothing, so implementing it requires no code.
 */
package com.brilavan.core.common.sdk.plugin;

public interface PluginMarker {}
