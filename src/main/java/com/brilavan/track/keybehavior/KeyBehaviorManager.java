/*
 * Starts key-behavior tracking along one of three paths chosen by the app's channel. Each start
 * method first initialises ReyunTracker, then registers a ReyunConfigLoader listener that loads
 * the key-behavior config once activation is signalled, then runs the matching activator that
 * obtains the launch config. sendEvent and trackEvent forward to the ReyunTracker singleton. A
 * Throwable from any start step is printed and swallowed, so it stops the remaining steps of that
 * start method without reaching the caller.
 */
package com.brilavan.track.keybehavior;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.track.keybehavior.config.HuaweiActivator;
import com.brilavan.track.keybehavior.config.LaunchActivator;
import com.brilavan.track.keybehavior.config.ReyunConfigLoader;
import com.brilavan.track.keybehavior.config.VivoActivator;
import com.brilavan.track.keybehavior2.ResultCallback;
import com.brilavan.track.keybehavior2.ReyunTracker;

import java.util.HashMap;

public class KeyBehaviorManager {
    private static KeyBehaviorManager instance;

    private KeyBehaviorManager() {
    }

    /**
     * Both conditions are needed: a channel containing "huawei" with a null huaweiPlugin gives
     * false.
     */
    private boolean isHuaweiReady() {
        return Utils.getChannel().contains("huawei") && PluginRegistry.huaweiPlugin != null;
    }

    private boolean isVivoReady() {
        return Utils.getChannel().contains("vivo") && PluginRegistry.vivoPlugin != null;
    }

    /**
     * Lazily creates the one shared instance on the first call and returns it afterwards.
     */
    public static KeyBehaviorManager getInstance() {
        if (instance == null) {
            instance = new KeyBehaviorManager();
        }
        return instance;
    }

    public void startDefault() {
        try {
            ReyunTracker.getInstance().init();
            // The listener is registered before the activator's init, so it is already in place
            // when the activator starts its work.
            ReyunConfigLoader.getInstance().listenReyunActivation();
            LaunchActivator.getInstance().init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startHuawei() {
        try {
            ReyunTracker.getInstance().init();
            ReyunConfigLoader.getInstance().listenHuaweiActivation();
            HuaweiActivator.getInstance().init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the callback on ReyunTracker; nothing is sent here.
     */
    public void sendEvent(ResultCallback resultCallback) {
        ReyunTracker.getInstance().setResultCallback(resultCallback);
    }

    public void trackEvent(String eventName, HashMap<String, String> map) {
        ReyunTracker.getInstance().trackEvent(eventName, map);
    }

    /**
     * The vivo check comes first, so a channel containing both "vivo" and "huawei" with both
     * plugins present takes startVivo. A channel matching neither, or a matching one whose plugin
     * is null, uses startDefault.
     */
    public void startByChannel() {
        try {
            if (isVivoReady()) {
                startVivo();
            } else if (isHuaweiReady()) {
                startHuawei();
            } else {
                startDefault();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startVivo() {
        try {
            ReyunTracker.getInstance().init();
            ReyunConfigLoader.getInstance().listenVivoActivation();
            VivoActivator.getInstance().init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
