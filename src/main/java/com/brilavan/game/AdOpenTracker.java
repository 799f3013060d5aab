package com.brilavan.game;

/**
 * The last ad the game asked to open, and when (ms).
 */
public class AdOpenTracker {
    private String adName;
    private long time;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
