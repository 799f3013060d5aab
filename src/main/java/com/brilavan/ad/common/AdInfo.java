/*
 * Stores key/value data parsed from a JSON string and reads single fields from it. Any key that is
 * missing, or read before a successful parse, yields an empty string.
 */
package com.brilavan.ad.common;

import ad.manager.util.AdSelfPackageManager;

import java.util.HashMap;

public class AdInfo {

    private HashMap<String, String> values = null;

    public String getValue(String key) {
        String value = null;
        if (values != null) {
            value = values.get(key);
        }
        return value == null ? "" : value;
    }

    public String getAppid() {
        return getValue("appid");
    }

    public String getName() {
        return getValue("name");
    }


    /**
     * Keeps the new map only when it contains "appid". Otherwise the earlier values stay in place
     * and false is returned.
     */
    public boolean parse(String json) {
        HashMap<String, String> newValues = AdSelfPackageManager.parseJsonMap(json);
        if (newValues.containsKey("appid")) {
            values = newValues;
            return true;
        }
        return false;
    }
}
