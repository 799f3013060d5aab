package com.brilavan.tj.dnstatistics.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.AesUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistics' local state: counters and switches in MmkvUtil, the parameters that go on events,
 * the upload addresses, and the byte form of what is sent and received (UTF-8 text).
 */
public class LocalDataStore {
    private static final LocalDataStore INSTANCE = new LocalDataStore();
    /** The bundled whitelist config, AES text; optional. */
    private static final String LOCAL_WHITE_CONFIG = "dn_white_config";

    /** Goes on every stay_time event. */
    public HashMap<String, Object> customKvMap = new HashMap<String, Object>();
    /** Goes on every event. */
    public HashMap<String, String> commonFieldMap = new HashMap<String, String>();

    public static LocalDataStore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent increments of one key are not lost; returns the new value, e.g. a
     * stored 4 with step 1 gives 5.
     */
    public synchronized int increaseCounter(String key, int step) {
        int value = MmkvUtil.getInt(key, 0) + step;
        MmkvUtil.putInt(key, value);
        return value;
    }

    public void setCounter(String key, int value) {
        MmkvUtil.putInt(key, value);
    }

    /** 0 turns the statistics off. */
    public int getTrackSwitch() {
        return MmkvUtil.getInt("mmkv_bd_enable", 1);
    }

    /** Rows in one upload; 30 while the whitelist config sets none. */
    public int getQueryLimit() {
        // A stored 0 or a negative value falls back to 30.
        int limit = MmkvUtil.getInt("mmkv_bd_mount", 0);
        return limit > 0 ? limit : 30;
    }

    public String getHttpsUrl() {
        String url = MmkvUtil.getString("mmkv_bd_url", "");
        // An empty stored url means the default host path "v1/events".
        return TextUtils.isEmpty(url) ? Utils.getHostUrl("d", "v1/events") : url;
    }

    public String getIpUrl() {
        // Without a stored IP address the https address is used, so both may be the same.
        String url = MmkvUtil.getString("mmkv_bd_ip", "");
        return TextUtils.isEmpty(url) ? getHttpsUrl() : url;
    }

    /** Restores the parameters saved by flush(). */
    public void loadLocalState() {
        // putAll merges, so saved keys overwrite ones set earlier in this process and others stay.
        commonFieldMap.putAll(MmkvUtil.jsonToMap(MmkvUtil.getString("mmkv_common_fields", "")));
        customKvMap.putAll(MmkvUtil.jsonToMap(MmkvUtil.getString("mmkv_custom_kv", "")));
    }

    /** Sends what the last run left in the table. */
    public void startReporting() {
        DnEventStore.getInstance().queryAndSend();
    }

    public void flush() {
        // Changes to the two maps outlive the process only once this runs; loadLocalState() reads
        // them back.
        MmkvUtil.putString("mmkv_common_fields", new JSONObject(commonFieldMap).toString());
        MmkvUtil.putString("mmkv_custom_kv", new JSONObject(customKvMap).toString());
    }

    /** "unset" removes the keys; any other operation sets them. */
    public void setUserProperties(String operation, HashMap<String, String> userMap) {
        if ("unset".equals(operation)) {
            // Removing through the key view drops the entries from commonFieldMap; the values in
            // userMap are not used.
            commonFieldMap.keySet().removeAll(userMap.keySet());
        } else {
            commonFieldMap.putAll(userMap);
        }
    }

    public void setCommonProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            // String.valueOf turns a number into its text, e.g. 3 becomes "3", and null into
            // "null".
            commonFieldMap.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public void setUserId(String userId) {
        commonFieldMap.put("user_id", userId);
    }

    /** The app identity a vest (re-skinned) package adds to its first events. */
    public HashMap<String, String> getVestParams(String eventName, int type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("vest_pkg", Utils.get_package_name());
        map.put("vest_name", Utils.get_appname());
        return map;
    }

    /** The bundled whitelist config, decrypted; "" when none is bundled. */
    public String getLocalWhiteConfig(String aesKey) {
        // Any failure, from a missing asset to a failed decrypt, is logged and gives "", so
        // callers see both the same way.
        try (InputStream in = CoreManager.instance().getApplication().getAssets().open(LOCAL_WHITE_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads to the end of the stream in 4096-byte chunks; the text is taken as UTF-8
            // before decrypting.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return AesUtil.decrypt(new String(out.toByteArray(), StandardCharsets.UTF_8), aesKey);
        } catch (Exception e) {
            LogUtil.d("tj-dnstatistics", "no local white config: " + e.getMessage());
            return "";
        }
    }

    public byte[] toRequestBody(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decodeResponse(byte[] body) {
        return body;
    }

    public byte[] encodeData(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    public boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : CoreManager.instance().getApplication();
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public boolean isBuyChannelSet() {
        return MmkvUtil.getBoolean("mmkv_is_set_buychannel", false);
    }
}
