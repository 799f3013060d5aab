/*
 * Reads and writes typed values in SharedPreferences, opening the named or default file through
 * prefs on every call, and stores maps as JSON text that getMap parses back. Writes use apply, so
 * a value is readable at once from memory while saving to disk happens in the background.
 * contains, getLong and putLong reach only the default file.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.sdk.core.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's one key-value store, on SharedPreferences. The two-argument forms use one default file;
 * the three-argument forms take a file name first (an empty name is the default file).
 */
public class MmkvUtil {
    private static final String DEFAULT_FILE = "sdk_mmkv";

    private static SharedPreferences prefs(String file) {
        // Needs CoreManager to hold the Application before any call, since every method here goes
        // through this line.
        Context context = CoreManager.instance().getApplication();
        return context.getSharedPreferences(TextUtils.isEmpty(file) ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs(null).contains(key);
    }

    public static String getString(String key, String def) {
        return getString(null, key, def);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    public static void putString(String file, String key, String value) {
        // The file name given on put must match on get: putString("a", k, v) is not visible to
        // getString(k, d).
        prefs(file).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs(null).getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs(null).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    /**
     * A JSON object's top-level values as strings; an empty map for empty text. Malformed text
     * throws IllegalArgumentException, which callers catch to drop what they were given.
     */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString returns nested objects, arrays and numbers in their text form, which
                // is what lets getMap spot "{" values and parse them again.
                map.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("jsonToMap: " + e.getMessage(), e);
        }
        return map;
    }

    /**
     * A map stored with putMap; values that are JSON objects come back as maps of strings.
     */
    public static HashMap<String, Object> getMap(String key) {
        // Malformed stored text makes jsonToMap throw IllegalArgumentException, and it is not
        // caught here.
        HashMap<String, Object> map = new HashMap<String, Object>(jsonToMap(getString(key, "")));
        for (Map.Entry<String, Object> e : map.entrySet()) {
            // Any string value starting with "{" is parsed, so a plain string such as "{x" also
            // throws.
            if (((String) e.getValue()).startsWith("{")) {
                // setValue replaces a value in place, which iteration allows; only one level is
                // unpacked, and deeper objects stay as JSON text.
                e.setValue(jsonToMap((String) e.getValue()));
            }
        }
        return map;
    }

    public static void putMap(String key, Map<String, ?> map) {
        // JSONObject wraps nested maps as objects, so putMap(k, {a="1", b={c="2"}}) stores
        // {"a":"1","b":{"c":"2"}}, and getMap(k) returns a="1" and b as a map holding c="2".
        putString(key, new JSONObject(map).toString());
    }
}
