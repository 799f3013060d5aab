/*
 * One shared tracker whose trackClick wraps the ad id as a string parameter and sends it to
 * TrackManager as the event "ad_click".
 */
package com.brilavan.ad.common;

import com.brilavan.track.TrackManager;

import java.util.HashMap;

/**
 * Sends every ad click, by ad id, to key-behaviour tracking.
 */
public class AdEventTracker {
    private static final AdEventTracker instance = new AdEventTracker();

    public static AdEventTracker getInstance() {
        return instance;
    }

    public void trackClick(int id) {
        // A fresh map each call, so no parameters carry over between clicks.
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_id", String.valueOf(id));
        TrackManager.getInstance().event("ad_click", params);
    }
}
