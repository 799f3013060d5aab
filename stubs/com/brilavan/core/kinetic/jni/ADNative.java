// Stand-in for the native ad strategy library (ADNative JNI). Pure Java: positions come from the
// "ad" section of the SDK's settings file; the status the SDK reports per ad is kept here.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;

import app.sdk.core.ConfigType;
import app.sdk.core.LoadResult;

public class ADNative {
    private static final String TAG = "ADNative";
    /** AdParam.STATUS_OPENED */
    private static final int STATUS_OPENED = 5;
    private static ADConfigCallback configCallback;
    private static final HashMap<Integer, Integer> statusById = new HashMap<>();
    private static final HashMap<Integer, Integer> lockById = new HashMap<>();
    private static final HashSet<String> autoPositions = new HashSet<>();
    private static boolean autoCheck;

    public interface ADConfigCallback {
        void onLoaded();

        void onResult(int result);
    }

    public static void setConfigCallback(ADConfigCallback callback) {
        configCallback = callback;
    }

    /** Tells the config callback, later on the main thread, that the AD config is loaded. */
    static void notifyConfigLoaded() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ADConfigCallback cb = configCallback;
                if (cb != null) {
                    cb.onLoaded();
                    cb.onResult(LoadResult.SUCCESS.ordinal());
                }
            }
        });
    }

    public static void forceUpdateADCfg() {
        CoreNative.loadConfig(ConfigType.CTYPE_AD, "ad");
        notifyConfigLoaded();
    }

    /** The position named name, or null. */
    private static JSONObject position(String name) {
        JSONArray positions = CoreNative.section("ad").optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.optJSONObject(i);
            if (p != null && name != null && name.equals(p.optString("positionName"))) {
                return p;
            }
        }
        return null;
    }

    /** An opened ad counts as open only while the SDK holds its lock; an unlocked one is loaded again. */
    private static boolean isOpened(JSONObject p) {
        Integer status = p == null ? null : statusById.get(p.optInt("id"));
        Integer lock = p == null ? null : lockById.get(p.optInt("id"));
        return status != null && status == STATUS_OPENED && lock != null && lock == 1;
    }

    /** The position's AdParam map with its current status; "" for an unknown name. */
    public static String getADCache(String name, int width, int height, int x, int y, int flag) {
        JSONObject p = position(name);
        if (p == null) {
            return "";
        }
        try {
            JSONObject ad = new JSONObject(p.toString());
            Integer status = statusById.get(p.optInt("id"));
            if (status != null) {
                ad.put("status", String.valueOf(status));
            }
            return ad.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The AdParam maps of the positions whose ad is to be loaded now (none loaded, open or
     * closing), as a JSON array; each is marked pending (1).
     */
    public static String getADParams() {
        JSONArray out = new JSONArray();
        JSONArray positions = CoreNative.section("ad").optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.optJSONObject(i);
            Integer status = p == null ? null : statusById.get(p.optInt("id"));
            if (p != null && (status == null || (status != 3 && !isOpened(p) && status != 6))) {
                try {
                    JSONObject ad = new JSONObject(p.toString());
                    ad.put("status", "1");
                    statusById.put(p.optInt("id"), 1);
                    out.put(ad);
                } catch (Exception e) {
                    LogUtil.e(TAG, "bad position " + p, e);
                }
            }
        }
        return out.toString();
    }

    /** True while the position's ad is shown. */
    public static boolean isAdOpen(String name) {
        return isOpened(position(name));
    }

    public static boolean isADStrategyOpened(String name) {
        return isOpened(position(name));
    }

    /** Configured positions are open at every level. */
    public static boolean isAdBeOpenInLevel(String name, int level) {
        return position(name) != null;
    }

    public static boolean isAdTypeExist(String type) {
        JSONArray positions = CoreNative.section("ad").optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.optJSONObject(i);
            if (p != null && p.optString("type").equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBannerVisible() {
        return isOpened(position("banner"));
    }

    public static String getAdPositionParam(String name, String key) {
        JSONObject p = position(name);
        return p == null ? "" : p.optString(key, "");
    }

    public static String nativegetPositionType(String name) {
        return getAdPositionParam(name, "openType");
    }

    public static int getVideoLimitOpenNum() {
        return CoreNative.section("ad").optInt("videoLimitOpenNum");
    }

    public static void nativeSetSourceItemStatus2(int id, int status, int dnAd) {
        statusById.put(id, status);
    }

    public static void nativeLockStatusChange(int id, int status) {
        lockById.put(id, status);
    }

    public static void nativeEventChanged(String json) {
        LogUtil.d(TAG, "event " + json);
    }

    public static void openAutoPos(String name) {
        autoPositions.add(name);
    }

    public static void closeAutoPos(String name) {
        autoPositions.remove(name);
    }

    public static void setAutoCheckFlag(boolean flag) {
        autoCheck = flag;
    }
}
