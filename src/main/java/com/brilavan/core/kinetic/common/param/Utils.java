package com.brilavan.core.kinetic.common.param;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvKeys;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.sdk.core.CoreManager;

/**
 * App, device, attribution and host values. App values come from the SDK's settings file
 * (assets/sdk_settings.json), read once through the context given to setContext.
 */
public class Utils {
    private static final String SETTINGS_FILE = "sdk_settings.json";
    private static Context context;
    private static JSONObject settings;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * The whole settings file; the native stand-ins serve their configs from it. An unreadable
     * file gives an empty object.
     */
    public static synchronized JSONObject getSettings() {
        if (settings == null) {
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                byte[] data = new byte[in.available()];
                int n = 0;
                while (n < data.length) {
                    n += in.read(data, n, data.length - n);
                }
                settings = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (Exception e) {
                LogUtil.e("Utils", "settings not readable: " + e);
                return new JSONObject();
            }
        }
        return settings;
    }

    private static String value(String key) {
        return getSettings().optString(key, "");
    }

    public static String get_appid() {
        return value("appid");
    }

    public static String get_prjid() {
        return value("prjid");
    }

    public static String get_appkey() {
        return value("appkey");
    }

    public static String get_appname() {
        return value("appname");
    }

    public static int get_app_type() {
        return getSettings().optInt("app_type", 0);
    }

    public static String getChannel() {
        return value("channel");
    }

    public static String getSubChannel() {
        return value("sub_channel");
    }

    public static String get_lsn() {
        return value("lsn");
    }

    public static String get_c_lsn() {
        return value("c_lsn");
    }

    public static String get_package_name() {
        return context.getPackageName();
    }

    public static String get_app_ver() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "<host_template with {key} replaced>/<path without a leading '/'>".
     */
    public static String getHostUrl(String key, String path) {
        String host = value("host_template").replace("{key}", key);
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return host + "/" + path;
    }

    /** A value of the settings' "dd_cfg" section, or def. */
    public static String get_ddCfg(String key, String def) {
        JSONObject dd = getSettings().optJSONObject("dd_cfg");
        return dd == null ? def : dd.optString(key, def);
    }

    // ---- device ----

    public static String get_androidid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Android id, or the generated uuid where there is none. */
    public static String get_deviceid() {
        String id = get_androidid();
        return TextUtils.isEmpty(id) ? get_uuid() : id;
    }

    public static String get_dnid() {
        return get_deviceid();
    }

    /** Generated once and kept. */
    public static String get_uuid() {
        String uuid = MmkvUtil.getString("sdk_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MmkvUtil.putString("sdk_uuid", uuid);
        }
        return uuid;
    }

    /** "" where the system does not give it to the app. */
    public static String get_imei() {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The IMEI, or the device id where there is none. */
    public static String get_fixImei() {
        String imei = get_imei();
        return TextUtils.isEmpty(imei) ? get_deviceid() : imei;
    }

    public static String get_imsi() {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String get_mac() {
        try {
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The OAID needs a vendor SDK, which this build has not. */
    public static String get_oaid() {
        return "";
    }

    /** 0 no network, 1 Wi-Fi, 2 other. */
    public static int get_net_state() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getWifiSSID() {
        try {
            String ssid = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
            return ssid == null ? "" : ssid.replace("\"", "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getMusicVolume() {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** 1 while charging or full, else 0. */
    public static int getChargeStatus() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
    }

    /** 1 on HarmonyOS, else 0. */
    public static int getIsHarmonyOs() {
        try {
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            Object brand = cls.getMethod("getOsBrand").invoke(cls);
            return "harmony".equalsIgnoreCase(String.valueOf(brand)) ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    // ---- attribution: CoreManager.setBuyChannel stores the ids ----

    public static String getBuyChannel() {
        return MmkvUtil.getString("buy_channel_key", "");
    }

    public static String getBuyChannel2() {
        return MmkvUtil.getString("buy_channel_key_2", "");
    }

    public static String getBuyID() {
        return getBuyChannel();
    }

    public static String getBuyAct() {
        return getBuyChannel2();
    }

    /** The buy id, unless attribution found none ("notMatch"). */
    public static String getNormalBuyID() {
        String id = getBuyChannel();
        return "notMatch".equals(id) ? "" : id;
    }

    public static String getGroupId() {
        return MmkvUtil.getString(MmkvKeys.GROUP_ID_KEY, "");
    }

    public static String getPlanId() {
        return MmkvUtil.getString(MmkvKeys.PLAN_ID_KEY, "");
    }

    /**
     * Buy id 2 may come later than the buy id: if it is still missing a few seconds after init,
     * the stored plan id is set as buy id 2.
     */
    public static void delaySetBuyChannel2() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(getNormalBuyID()) && TextUtils.isEmpty(getBuyChannel2()) && !TextUtils.isEmpty(getPlanId())) {
                    CoreManager.instance().setBuyChannel("", getPlanId(), 0);
                }
            }
        }, 5000L);
    }

    /**
     * Each entry is store package -> app package. Opens the first installed store on the app's
     * page; false if none accepted.
     */
    public static boolean jumpToAppStore(Activity activity, HashMap<String, String> stores) {
        for (Map.Entry<String, String> e : stores.entrySet()) {
            try {
                activity.getPackageManager().getPackageInfo(e.getKey(), 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + e.getValue()));
                intent.setPackage(e.getKey());
                activity.startActivity(intent);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
