package com.brilavan.tj.dnstatistics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.Locale;

/**
 * The device, app and user values every statistics upload carries. init() takes the values that
 * stay for the process; the getters read the ones that may change.
 */
public class DeviceIdentity {
    /**
     * Eager singleton; getInstance() and get() return the same object.
     */
    private static final DeviceIdentity INSTANCE = new DeviceIdentity();

    /**
     * The fields that init() fills keep these defaults until it runs, and are not refreshed
     * afterwards.
     */
    public boolean isWifi;
    public String idfa = "";
    public String uuid = "";
    /** True until the statistics have recorded a first launch on this device. */
    public boolean isNewUser;
    public String appid = "";
    public String channel = "";
    public String subChannel = "";
    public String pid = "";
    public String ver = "";
    public String os = "android";
    /**
     * Build values are fixed for the process, so they are read when the singleton is created.
     */
    public String osVersion = Build.VERSION.RELEASE;
    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String pn = "";
    public int retryTimes = 0;

    public static DeviceIdentity getInstance() {
        return INSTANCE;
    }

    public static DeviceIdentity get() {
        return INSTANCE;
    }

    public void init() {
        isWifi = Utils.get_net_state() == 1;
        uuid = Utils.get_uuid();
        // A stored launch time of 0, or none at all, marks a new user; the value holds until
        // init() runs again.
        isNewUser = MmkvUtil.getLong("sdk_kafka_launch_time", 0L) == 0L;
        appid = Utils.get_appid();
        channel = Utils.getChannel();
        subChannel = Utils.getSubChannel();
        pid = Utils.get_prjid();
        ver = Utils.get_app_ver();
        pn = Utils.get_package_name();
    }

    public String getLsn() {
        return Utils.get_lsn();
    }

    public String getLsnNew() {
        return Utils.get_c_lsn();
    }

    /**
     * Same value as the model field.
     */
    public String getLsnModel() {
        return Build.MODEL;
    }

    public String getBuyId() {
        return Utils.getBuyChannel();
    }

    public String getBuyAct() {
        return Utils.getBuyChannel2();
    }

    public String getImei() {
        return Utils.get_imei();
    }

    public String getOaid() {
        return Utils.get_oaid();
    }

    /** No advertising-id service in this build. */
    public String getGaid() {
        return "";
    }

    /** The SDK's own device id, kept across launches. */
    public String getUmid() {
        // Same source as uuid, but read at each call rather than only in init().
        return Utils.get_uuid();
    }

    public String getLoginId() {
        return MmkvUtil.getString("mmkv_login_id", "");
    }

    public String getAndroidId() {
        return Utils.get_androidid();
    }

    public String getUserTag() {
        return isNewUser ? "new" : "old";
    }

    /** Not known on the device; the server fills it from the address. */
    public String getCity() {
        return "";
    }

    public String getCountry() {
        // Country of the default locale, e.g. "US" for en_US; "" when the locale has no country.
        return Locale.getDefault().getCountry();
    }

    public String getWifiSsid() {
        return Utils.getWifiSSID();
    }

    public String getCarrier() {
        // Read at each call, so a change of operator shows up at once; "" without a telephony
        // service.
        TelephonyManager tm = (TelephonyManager) CoreManager.instance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** Not known on the device; the server takes it from the connection. */
    public String getIp() {
        return "";
    }

    public String getMac() {
        return Utils.get_mac();
    }

    /** "1" once a buy channel is stored, else "0". */
    public String getActiveFlag() {
        return Utils.getBuyChannel().isEmpty() ? "0" : "1";
    }

    public boolean isTestEnvironment() {
        return false;
    }
}
