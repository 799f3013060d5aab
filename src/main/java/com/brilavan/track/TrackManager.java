package com.brilavan.track;

import com.brilavan.track.keybehavior.KeyBehaviorManager;

import java.util.HashMap;

/**
 * The tracking part's entry: starts key-behaviour tracking and hands it the SDK's events.
 */
public class TrackManager {
    private static TrackManager instance;

    /**
     * Lazy and synchronized, so concurrent first calls create one instance.
     */
    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    public void init() {
        KeyBehaviorManager.getInstance().startByChannel();
    }

    /**
     * Each SDK event goes to key-behaviour matching as it is.
     */
    public void event(String eventName, HashMap<String, String> params) {
        KeyBehaviorManager.getInstance().trackEvent(eventName, params);
    }
}
