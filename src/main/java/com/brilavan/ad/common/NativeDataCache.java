package com.brilavan.ad.common;

import android.util.SparseArray;

import com.brilavan.ad.nat.NativeData;

/**
 * The loaded native ads' data, by ad id; ADManager fills it from each ad's load listener and
 * empties an entry when its ad closes or fails.
 */
public class NativeDataCache {
    private static final NativeDataCache instance = new NativeDataCache();
    /**
     * SparseArray is not thread-safe, so every access goes through this object's lock.
     */
    private final SparseArray<NativeData> byId = new SparseArray<>();

    public static NativeDataCache getInstance() {
        return instance;
    }

    public synchronized void put(AdParam adParam, NativeData data) {
        byId.put(adParam.getId(), data);
    }

    public synchronized NativeData get(AdParam adParam) {
        return adParam == null ? null : byId.get(adParam.getId());
    }

    /** The data of the ad at this position name, or null. */
    public synchronized NativeData get(String adName) {
        // SparseArray keeps its ids in ascending order, so if several ads share a position name,
        // the lowest id wins.
        for (int i = 0; i < byId.size(); i++) {
            NativeData data = byId.valueAt(i);
            // Entries without an AdParam never match, and neither does a null name.
            if (data.getAdParam() != null && adName != null && adName.equals(data.getAdParam().getPositionName())) {
                return data;
            }
        }
        return null;
    }

    public synchronized void remove(AdParam adParam) {
        // Removing an id that is not present does nothing.
        byId.remove(adParam.getId());
    }
}
