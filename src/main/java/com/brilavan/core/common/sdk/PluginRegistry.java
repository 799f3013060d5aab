package com.brilavan.core.common.sdk;

import com.brilavan.core.common.sdk.plugin.CallbackHolder;
import com.brilavan.core.common.sdk.plugin.ChannelSourceProvider;

/**
 * Channel plugins that AppLifecycleHelper fills from the router's services, by type.
 */
public class PluginRegistry {
    /**
     * Both stay null until AppLifecycleHelper finds a matching service, so check them before use.
     */
    public static ChannelSourceProvider vivoPlugin;
    public static CallbackHolder huaweiPlugin;
}
