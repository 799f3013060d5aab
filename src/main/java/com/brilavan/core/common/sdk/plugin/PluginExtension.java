/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.brilavan.core.common.sdk.plugin;

public interface PluginExtension {}
