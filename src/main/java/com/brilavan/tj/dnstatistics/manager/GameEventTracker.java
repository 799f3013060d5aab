/*
 * onEvent updates the static level, token and activity state from "um_plus_game_level",
 * "pay_token_change" and "game_activity" events. Each change is written through saveIfNotEmpty.
 * loadState reads the same keys back after a restart, replacing in-memory values with the last
 * non-empty stored ones. sendStayTimeEvent builds a stay_time map from the non-empty fields, the
 * unexpired activities and LocalDataStore's custom pairs, then hands it to
 * StatisticsManager.trackEvent. All of this state is static, so it is shared however many
 * instances exist.
 */
package com.brilavan.tj.dnstatistics.manager;

import android.os.Build;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.TimeHelper;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the latest level, token balances and activity list in static fields, mirrors them to
 * MmkvUtil, and attaches them to stay_time events.
 */
public class GameEventTracker {
    private static GameEventTracker instance;
    private static String levelId = "";

    private static String tokenDiamond = "";
    private static String tokenCoin = "";
    private static String tokenPower = "";
    /**
     * Array of objects keyed activity_id, activity_progress, valid_time and activity_bonus_id. It
     * stays null until loadState parses a stored string or the first activity event arrives.
     */
    private static JSONArray activities;
    private static boolean activityChecked;

    private GameEventTracker() {
    }

    // Drops activities whose valid_time (yyyy/MM/dd) lies before today; runs once per process
    private static void removeExpiredActivities() {
        // A zero time means TimeHelper has no current date yet. Returning before the flag is set
        // lets a later call try again.
        if (TimeHelper.getInstance().getCurrentDate().getTime() == 0L) {
            return;
        }
        if (!activityChecked) {
            activityChecked = true;
            if (null != activities && activities.length() > 0) {
                // The length is re-read on every pass because removals shrink the array.
                for (int i = 0; i < activities.length(); i++) {
                    try {
                        JSONObject activity = (JSONObject) activities.get(i);
                        if (activity.has("activity_id")) {
                            // A missing valid_time, or one with fewer than three "/" parts,
                            // throws; the catch keeps that activity and moves on. Year, month and
                            // day are compared as numbers, so "07" equals "7", and a valid_time
                            // equal to today is kept.
                            String validTime = activity.getString("valid_time");
                            String[] valid = validTime.split("/");
                            Date date = new Date(TimeHelper.getInstance().getCurrentDate().getTime());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            String localDate = sdf.format(date);
                            String[] local = localDate.split("/");
                            if (Integer.parseInt(local[0]) > Integer.parseInt(valid[0]) ||
                                    (Integer.parseInt(local[0]) == Integer.parseInt(valid[0]) && Integer.parseInt(local[1]) > Integer.parseInt(valid[1])) ||
                                    (Integer.parseInt(local[0]) == Integer.parseInt(valid[0]) && Integer.parseInt(local[1]) == Integer.parseInt(valid[1]) && Integer.parseInt(local[2]) > Integer.parseInt(valid[2]))) {
                                // JSONArray.remove exists only from API 19, so on older devices
                                // expired entries stay. Decrementing i re-checks the element that
                                // shifted into the removed slot.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    activities.remove(i);
                                    i--;
                                }

                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static GameEventTracker getInstance() {
        if (instance == null) {
            instance = new GameEventTracker();
        }
        return instance;
    }

    /**
     * The branches are independent, so one map can set the level, a token and an activity
     * together. A value that is not a String throws ClassCastException, which the catch below
     * absorbs, skipping the remaining branches.
     */
    private static void handleEventMap(Map<String, Object> map) {
        try {
            String activityId;
            String activityProgress;
            String validTime;
            String bonusId;
            if (map.containsKey("level_id")) {
                levelId = (String) map.get("level_id");
                saveIfNotEmpty("_kafka_level_id_", levelId);
            }
            if (map.containsKey("token_type")) {
                String tokenType = (String) map.get("token_type");
                String afterToken = (String) map.get("after_token");
                // token_type "1" is coin, "2" diamond and "3" power; any other type is ignored. A
                // missing after_token sets the field to null in memory and leaves the stored copy
                // unchanged.
                if (TextUtils.equals("1", tokenType)) {
                    tokenCoin = afterToken;
                    saveIfNotEmpty("_kafka_token_coin_", tokenCoin);
                } else if (TextUtils.equals("2", tokenType)) {
                    tokenDiamond = afterToken;
                    saveIfNotEmpty("_kafka_token_diamond_", tokenDiamond);
                } else if (TextUtils.equals("3", tokenType)) {
                    tokenPower = afterToken;
                    saveIfNotEmpty("_kafka_token_power_", tokenPower);
                }
            }

            if (map.containsKey("activity_id")) {
                activityId = (String) map.get("activity_id");
                activityProgress = "";
                if (map.containsKey("activity_progress")) {
                    activityProgress = (String) map.get("activity_progress");
                }
                validTime = "";
                if (map.containsKey("valid_time")) {
                    validTime = (String) map.get("valid_time");
                }
                bonusId = "";
                if (map.containsKey("activity_bonus_id")) {
                    bonusId = (String) map.get("activity_bonus_id");
                }

                // An entry with the same activity_id is overwritten in place with all four values,
                // where missing ones become "". Repeated events for one id therefore update that
                // entry rather than add another; a new id is appended.
                boolean shouldAdd = true;
                if (activities != null && activities.length() > 0) {
                    for (int i = 0; i < activities.length(); i++) {
                        JSONObject activity = (JSONObject) activities.get(i);
                        if (activity.has("activity_id")) {
                            String key = activity.getString("activity_id");
                            if (TextUtils.equals(key, activityId)) {
                                activity.put("activity_id", activityId);
                                activity.put("activity_progress", activityProgress);
                                activity.put("valid_time", validTime);
                                activity.put("activity_bonus_id", bonusId);
                                shouldAdd = false;
                                break;
                            }
                        }

                    }
                } else if (activities == null) {
                    activities = new JSONArray();
                }

                if (shouldAdd) {
                    JSONObject data = new JSONObject();
                    data.put("activity_id", activityId);
                    data.put("activity_progress", activityProgress);
                    data.put("valid_time", validTime);
                    data.put("activity_bonus_id", bonusId);
                    activities.put(data);
                }

                // The whole array is stored again after every activity event.
                // removeExpiredActivities does not write back, so dropped entries return on the
                // next loadState until another activity event saves the array.
                saveIfNotEmpty("_kafka_activity_key_", activities.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void saveIfNotEmpty(String key, String v) {
        // Empty or null values are never written, so a field cleared in memory keeps its old
        // stored copy.
        if (!TextUtils.isEmpty(v)) {
            MmkvUtil.putString(key, v);
        }
    }

    public void onEvent(String eventId, Map<String, Object> map) {
        // game_level here and level_id in handleEventMap share levelId and its key, so whichever
        // event arrives last wins.
        if (TextUtils.equals("um_plus_game_level", eventId) && map.containsKey("game_level")) {
            levelId = (String) map.get("game_level");
            saveIfNotEmpty("_kafka_level_id_", levelId);
        }
        if (TextUtils.equals("pay_token_change", eventId) ||
                TextUtils.equals("game_activity", eventId)) {
            handleEventMap(map);
        }
    }

    public void loadState() {
        levelId = MmkvUtil.getString("_kafka_level_id_", "");
        tokenCoin = MmkvUtil.getString("_kafka_token_coin_", "");
        tokenDiamond = MmkvUtil.getString("_kafka_token_diamond_", "");
        tokenPower = MmkvUtil.getString("_kafka_token_power_", "");

        String activitiesString = MmkvUtil.getString("_kafka_activity_key_", "");
        // A string that fails to parse leaves activities as it was, which is null on a fresh
        // start. The level and token fields above are replaced unconditionally, with "" when
        // absent.
        if (activitiesString.length() > 0) {
            try {
                activities = new JSONArray(activitiesString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, Object> buildGameStatus(int state, String lastLevel, String curLevel) {
        // lastLevel is stored under game_level and curLevel under game_score. The map is only
        // returned; nothing here sends it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_status", state);
        map.put("game_level", lastLevel);
        map.put("game_score", curLevel);
        return map;
    }

    public void sendStayTimeEvent(int duration) {
        LogUtil.d("tj-dnstatistics", " sendDurationEvent.");
        HashMap<String, Object> map = new HashMap<>();
        // The duration is sent as a decimal string, e.g. 30 becomes "30".
        map.put("time", "" + duration);

        if (!TextUtils.isEmpty(levelId)) {
            map.put("level_id", levelId);
        }

        if (!TextUtils.isEmpty(tokenCoin)) {
            map.put("token_coin", tokenCoin);
        }

        if (!TextUtils.isEmpty(tokenDiamond)) {
            map.put("token_diamond", tokenDiamond);
        }

        if (!TextUtils.isEmpty(tokenPower)) {
            map.put("token_power", tokenPower);
        }

        if (activities != null && activities.length() > 0) {
            // Expiry filtering runs lazily on the first stay_time send with a non-empty list. The
            // length is checked again because every entry may have been removed.
            removeExpiredActivities();
            if (activities.length() > 0) {
                map.put("activities", activities.toString());
            }
        }

        HashMap<String, Object> customKVMap = LocalDataStore.getInstance().customKvMap;
        if (customKVMap != null && customKVMap.size() > 0) {
            // putAll runs last, so a custom key equal to a built-in one such as "time" or
            // "level_id" overwrites it.
            map.putAll(customKVMap);
            LogUtil.d("tj-dnstatistics", " sendDurationEvent gameCustomKVMap: " + customKVMap.size());
        }

        StatisticsManager.getInstance().trackEvent("stay_time", map);
    }
}
