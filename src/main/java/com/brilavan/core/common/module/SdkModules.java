/*
 * Static slots that code elsewhere reads to reach optional features. Nothing in the class assigns
 * them, so each read must allow for null, and because they are public and mutable any code may
 * replace one at any time.
 */
package com.brilavan.core.common.module;

import com.brilavan.core.common.sdk.plugin.AvailabilityChecker;
import com.brilavan.core.common.sdk.plugin.Binder;
import com.brilavan.core.common.sdk.plugin.Cache;
import com.brilavan.core.common.sdk.plugin.ChannelManager;
import com.brilavan.core.common.sdk.plugin.Configurable;
import com.brilavan.core.common.sdk.plugin.ContextInitializer;
import com.brilavan.core.common.sdk.plugin.Downloader;
import com.brilavan.core.common.sdk.plugin.MediaController;
import com.brilavan.core.common.sdk.plugin.MessageSink;
import com.brilavan.core.common.sdk.plugin.Session;
import com.brilavan.core.common.sdk.plugin.Store;
import com.brilavan.core.common.sdk.plugin.Tracker;

/**
 * Optional modules a game may add; each stays null unless the game sets it, and this SDK ships
 * none.
 */
public class SdkModules {
    public static Binder binder;
    public static AvailabilityChecker availabilityChecker;
    /**
     * Typed as ContextInitializer, so assign by that type.
     */
    public static ContextInitializer vivoPushService;
    public static MediaController mediaController;
    public static Downloader downloader;
    public static Session session;
    public static Cache cache;
    public static Store store;
    public static Tracker tracker;
    public static Configurable configurable;
    public static MessageSink messageSink;
    public static ChannelManager channelManager;
}
