package com.brilavan.game;

import java.util.ArrayList;

/**
 * Holds the game's state listeners.
 */
public class StateTracker {
    private static final StateTracker INSTANCE = new StateTracker();
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public interface Listener {
        void onStateChanged(boolean success);
    }

    public static StateTracker getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
}
