/*
 * Turns the SDK's and the game's statistics calls into named events. Each helper builds a
 * key-value map and hands it to StatisticsManager; level, login and common-property calls go to
 * its dedicated methods instead. init stamps the start time, starts StatisticsManager and then
 * records the launch time.
 */
package com.brilavan.tj;

import android.content.Context;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.tj.dnstatistics.config.InitTimeHolder;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;
import com.brilavan.tj.dnstatistics.manager.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics façade the SDK's parts and the game call; every call becomes an event of
 * StatisticsManager.
 */
public class TJManager {
    /** game_status of the "um_plus_game_level" event. */
    public static final int LEVEL_START = 1;
    public static final int LEVEL_FINISH = 2;
    public static final int LEVEL_FAIL = 3;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static TJManager instance;

    public static synchronized TJManager getInstance() {
        if (instance == null) {
            instance = new TJManager();
        }
        return instance;
    }

    /**
     * Starts the statistics; the upload waits 60 s from here for device ids that are still missing.
     */
    public void init(Context context) {
        // Stamped before StatisticsManager starts, so the 60 s wait is measured from this moment
        // rather than from the end of its init.
        InitTimeHolder.getInstance().initTime = System.currentTimeMillis();
        StatisticsManager.getInstance().init(context);
        StatisticsManager.getInstance().recordLaunchTime();
    }

    private static void track(String eventName, Map<String, ?> values) {
        // A fresh map for each event, so later changes to the caller's map do not reach the
        // tracked values; null values give an event with no properties.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (values != null) {
            map.putAll(values);
        }
        StatisticsManager.getInstance().trackEvent(eventName, map);
    }

    private static HashMap<String, Object> values(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Reads the arguments as key, value pairs: ("money", 9.9, "item", "gem") gives {money=9.9,
        // item=gem}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
        // throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public void event(Context context, String eventName) {
        track(eventName, null);
    }

    public void event(Context context, String eventName, String label) {
        track(eventName, values("label", label));
    }

    public void event(Context context, String eventName, HashMap<String, String> keyValues) {
        track(eventName, keyValues);
    }

    public void eventValue(Context context, String eventName, HashMap<String, String> keyValues, int value) {
        // The caller's keys are added after "value", so a "value" entry in keyValues replaces the
        // int.
        HashMap<String, Object> map = values("value", value);
        if (keyValues != null) {
            map.putAll(keyValues);
        }
        track(eventName, map);
    }

    public void onPageStart(String pageName) {
        track("page_start", values("page_name", pageName));
    }

    public void onPageEnd(String pageName) {
        track("page_end", values("page_name", pageName));
    }

    public void startLevel(String level) {
        // A level start has no scene, so an empty string is passed in its place.
        StatisticsManager.getInstance().trackGameLevel(LEVEL_START, level, "");
    }

    public void finishLevel(String level, String scene) {
        StatisticsManager.getInstance().trackGameLevel(LEVEL_FINISH, level, scene);
    }

    public void failLevel(String level, String scene) {
        StatisticsManager.getInstance().trackGameLevel(LEVEL_FAIL, level, scene);
    }

    public void pay(double money, String item, int number, double price, int source) {
        // Both pay overloads share the "pay" event name; only their keys tell them apart.
        track("pay", values("money", money, "item", item, "number", number, "price", price, "source", source));
    }

    public void pay(double money, double coin, int source) {
        track("pay", values("money", money, "coin", coin, "source", source));
    }

    public void buy(String item, int number, double price) {
        track("buy", values("item", item, "number", number, "price", price));
    }

    public void use(String item, int number, double price) {
        track("use", values("item", item, "number", number, "price", price));
    }

    public void bonus(String item, int number, double price, int source) {
        track("bonus", values("item", item, "number", number, "price", price, "source", source));
    }

    public void bonus(double coin, int source) {
        track("bonus", values("coin", coin, "source", source));
    }

    /**
     * The values go on every later event.
     */
    public void trackCommonParameter(Map<String, ?> params) {
        // Copies the map first, so a null map throws NullPointerException here.
        StatisticsManager.getInstance().setCommonProperties(new HashMap<String, Object>(params));
    }

    /**
     * A JSON object whose values go on every stay_time event.
     */
    public void trackCustomParameter(String json) {
        // Merged into the existing map, so a key sent again replaces its earlier value, and keys
        // are never removed.
        LocalDataStore.getInstance().customKvMap.putAll(MmkvUtil.jsonToMap(json));
    }

    public void profileSignIn(String userId, String provider) {
        StatisticsManager.getInstance().setLoginId(userId);
        track("profile_sign_in", values("provider", provider));
    }

    public void profileSignOff() {
        // Clears the login id with an empty string rather than null.
        StatisticsManager.getInstance().setLoginId("");
        track("profile_sign_off", null);
    }

    public void setAccountId(String accountId) {
        // Sets the user id only; no event is tracked for it.
        StatisticsManager.getInstance().setUserId(accountId);
    }
}
