package com.brilavan.ad.common;

import ad.manager.util.AdSelfPackageManager;

import java.util.HashMap;

/**
 * A key-value view parsed from JSON. getValue returns "" for missing or null values.
 */
public class AdInfo {

    private HashMap<String, String> values = null;

    public String getValue(String key) {
        String s = null;
        if (values != null) {
            s = values.get(key);
        }
        return s == null ? "" : s;
    }

    public String getAppid() {
        return getValue("appid");
    }

    public String getName() {
        return getValue("name");
    }


    /**
     * Only accepts a map that contains "appid"; otherwise the previous values are kept.
     */
    public boolean parse(String s) {
        HashMap<String, String> newValues = AdSelfPackageManager.parseJsonMap(s);
        if (newValues.containsKey("appid")) {
            values = newValues;
            return true;
        }
        return false;
    }
}
