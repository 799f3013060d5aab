// Stand-in for the SDK's native core library (libvigame's CoreNative JNI) and the game server
// behind it. Pure Java: configs are served from the SDK's settings file (assets/sdk_settings.json),
// answers arrive on the main thread like native callbacks.
package com.brilavan.core.kinetic.jni;

import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.sdk.core.ConfigType;
import app.sdk.core.CoreManager;
import app.sdk.core.LoadResult;

public class CoreNative {
    private static final String TAG = "CoreNative";
    private static HBResponseCallback hbCallback;
    private static ResponseUserDataCallBack userDataCallback;
    private static UpdateCallback updateCallback;
    private static GameConfigResponseCallback gameConfigCallback;
    private static boolean inited;
    private static int logFlag;
    private static int active;
    private static boolean forceUpdate;
    private static String gameName = "";
    private static final HashMap<String, String> systemUrls = new HashMap<>();

    public interface HBResponseCallback {
        void onResponse(int code, String type, String data);
    }

    public interface ResponseUserDataCallBack {
        void onResponse(String key, int code, String data);
    }

    public interface UpdateCallback {
        void onResponse(String info);
    }

    public interface GameConfigResponseCallback {
        void onResponse(String config, int status);
    }

    /** A section of the settings file; empty if absent. */
    static JSONObject section(String name) {
        JSONObject json = Utils.getSettings().optJSONObject(name);
        return json == null ? new JSONObject() : json;
    }

    /** Reports a config load to CoreManager later on the main thread: SUCCESS, or FAIL_CONFIG_ERROR without its section. */
    static void loadConfig(final ConfigType type, String sectionName) {
        final LoadResult result = Utils.getSettings().has(sectionName) ? LoadResult.SUCCESS : LoadResult.FAIL_CONFIG_ERROR;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CoreManager.instance().onLoadResult(type.ordinal(), result.ordinal());
            }
        });
    }

    /** Answers through the user-data callback: code 0 with the "config" value of key, or 1 with "" when there is none. */
    private static void answerUserData(final String key) {
        final String data = nativeGetConfigValue(key);
        final ResponseUserDataCallBack cb = userDataCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(key, data.isEmpty() ? 1 : 0, data);
                }
            });
        }
    }

    private static void answerHb(final int code, final String type, final String data) {
        final HBResponseCallback cb = hbCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(code, type, data);
                }
            });
        }
    }

    public static void init() {
        inited = true;
    }

    public static void setLogFlag(int flag) {
        logFlag = flag;
    }

    public static void nativeSetActive(int isActive) {
        active = isActive;
    }

    public static void setGameName(String name) {
        gameName = name;
    }

    public static void setGameSystemUrl(String param, String url) {
        systemUrls.put(param, url);
    }

    /**
     * Loads the MM, AD and XYX configs and reports each, as the native side does after its fetch,
     * and caches them where CoreManager.loadConfigs reads them at the next start.
     */
    public static void nativeInitNetMMC() {
        loadConfig(ConfigType.CTYPE_MM, "mm");
        loadConfig(ConfigType.CTYPE_AD, "ad");
        loadConfig(ConfigType.CTYPE_XYX, "xyx");
        ADNative.notifyConfigLoaded();
        String xml = "<map><ConfigAD2>" + TextUtils.htmlEncode(nativeGetADCfg()) + "</ConfigAD2><XYXCfg>"
                + TextUtils.htmlEncode(nativeGetXYXCfg()) + "</XYXCfg><MMChnl>" + TextUtils.htmlEncode(nativeGetMMChl()) + "</MMChnl></map>";
        try (FileOutputStream cache = new FileOutputStream(new File(CoreManager.instance().getApplication().getFilesDir(), "mmkv__sdk__sp.xml"))) {
            cache.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(TAG, "config cache not written", e);
        }
    }

    public static void forceUpdateMMData() {
        loadConfig(ConfigType.CTYPE_MM, "mm");
    }

    public static void nativeUpdateADCfg() {
        ADNative.forceUpdateADCfg();
    }

    public static String nativeGetADCfg() {
        return section("ad").toString();
    }

    public static String nativeGetMMChl() {
        return section("mm").toString();
    }

    public static String nativeGetXYXCfg() {
        return section("xyx").toString();
    }

    public static String nativeGetConfigValue(String key) {
        return section("config").optString(key, "");
    }

    public static String getAbSystemAction(String type) {
        return section("ab").optString(type, "");
    }

    public static String nativeWordFilter(String text) {
        return text;
    }

    public static void nativeWordFilterUpdate() {
        LogUtil.d(TAG, "word filter up to date");
    }

    public static void nativeGetGameParam(final int type) {
        final String value = nativeGetConfigValue("gameParam" + type);
        final GameConfigResponseCallback cb = gameConfigCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(value, value.isEmpty() ? 1 : 0);
                }
            });
        }
    }

    // ---- user data, notices, mail, black list: answered through the user-data callback ----

    /** Keeps the data as the server would. */
    /** Game data reports go to the server, which this build has not: logged. */
    public static void sendGameData(String data) {
        LogUtil.d(TAG, "sendGameData " + data);
    }

    public static void reportGameData(String key, String value) {
        LogUtil.d(TAG, "reportGameData " + key + "=" + value);
    }

    public static void setUserLevel(int level) {
        LogUtil.d(TAG, "setUserLevel " + level);
    }

    public static void reportUserData(String data) {
        MmkvUtil.putString("native_user_data", data);
    }

    /** Answers with the user data last reported (code 1 and "" if none). */
    public static void getReportUserData() {
        final String data = MmkvUtil.getString("native_user_data", "");
        final ResponseUserDataCallBack cb = userDataCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse("userData", data.isEmpty() ? 1 : 0, data);
                }
            });
        }
    }

    public static void getLoginNoticeConfig() {
        answerUserData("loginNotice");
    }

    public static void getGameNoticeConfig() {
        answerUserData("gameNotice");
    }

    public static void getMailConfig(String keys) {
        answerUserData("mail");
    }

    public static void getBlackConfig(String keys) {
        answerUserData("black");
    }

    /** Keeps the score per rank list. */
    public static void upRankScore(String type, String score) {
        MmkvUtil.putString("native_rank_" + type, score);
    }

    /** Answers with this player's kept score for the list (code 1 if none). */
    public static void rankList(String type, String source) {
        final String score = MmkvUtil.getString("native_rank_" + type, "");
        final ResponseUserDataCallBack cb = userDataCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse("rankList", score.isEmpty() ? 1 : 0, score);
                }
            });
        }
    }

    public static void gameSystemLogin(int login_type, String openId, String nickname, String token, String pkg_id, int game_lvl,
                                       int game_coin, int game_gold, int game_grade, String head, String unionid, String userid, String extdata) {
        LogUtil.d(TAG, "gameSystemLogin " + login_type + " " + openId);
    }

    public static void gameSystemBind(String product_id, String openId, String token, String nickname, String head, int gender) {
        LogUtil.d(TAG, "gameSystemBind " + product_id + " " + openId);
    }

    public static void gameSystemReport(int adType, String adName, int tradeFlag, int scene, int actType, String moduleParams, String triggerEventId, String winId) {
        LogUtil.d(TAG, "gameSystemReport " + tradeFlag + " " + scene);
    }

    public static void upWxInfo(String wx_openid, String wx_appid, String wx_nickname, String wx_portrait) {
        LogUtil.d(TAG, "upWxInfo " + wx_openid);
    }

    public static void exposure(String param1, String param2) {
        LogUtil.d(TAG, "exposure " + param1 + " " + param2);
    }

    // ---- web page actions: answered through the red-packet (HB) callback ----

    public static void nativeRewardFunc(String param) {
        answerHb(0, "giveReward", param);
    }

    public static void nativeJumpFunc(String param) {
        answerHb(0, "jumpTo", param);
    }

    // ---- update ----

    /** The "update" config value ("" when no update is offered). */
    public static String getUpdateInfo() {
        return nativeGetConfigValue("update");
    }

    public static void checkUpdate() {
        final String info = getUpdateInfo();
        final UpdateCallback cb = updateCallback;
        if (cb != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    cb.onResponse(info);
                }
            });
        }
    }

    public static void showUpdate(HashMap<String, String> params) {
        LogUtil.d(TAG, "showUpdate " + params + " force " + forceUpdate);
    }

    public static void hideUpdateWin() {
        LogUtil.d(TAG, "hideUpdateWin");
    }

    public static void isForce(boolean force) {
        forceUpdate = force;
    }

    // ---- callbacks ----

    public static void setHbResponseCallBack(HBResponseCallback callback) {
        hbCallback = callback;
    }

    public static void setResponseUserDataCallBack(ResponseUserDataCallBack callback) {
        userDataCallback = callback;
    }

    public static void setUpdateCallBack(UpdateCallback callback) {
        updateCallback = callback;
    }

    public static void setOnNewConfigFectched(GameConfigResponseCallback callback) {
        gameConfigCallback = callback;
    }
}
