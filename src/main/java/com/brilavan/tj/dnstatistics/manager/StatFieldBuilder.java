/*
 * Builds the common field set for statistics uploads. It reads device, install and channel values
 * from the DeviceIdentity singleton, plus group and plan ids from Utils, into a fresh JSONObject
 * on each call. An exception while filling stops at the failing key and is logged. The partly
 * filled object is still returned, so callers may receive an object missing the later keys.
 */
package com.brilavan.tj.dnstatistics.manager;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.dnstatistics.DeviceIdentity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatFieldBuilder {
    private static StatFieldBuilder instance;

    private StatFieldBuilder() {
    }

    /**
     * Created on first call without locking. The builder holds no state, so each buildFields call
     * is independent.
     */
    public static StatFieldBuilder getInstance() {
        if (null == instance) {
            instance = new StatFieldBuilder();
        }
        return instance;
    }

    public JSONObject buildFields() {
        // A new object on every call, so callers can add to it without affecting later results.
        JSONObject params = new JSONObject();
        try {
            // org.json drops a key whose value is null, so any identity value still null here is
            // absent from the result rather than sent as null.
            params.put("lsn", DeviceIdentity.getInstance().getLsn());
            params.put("lsn_new", DeviceIdentity.getInstance().getLsnNew());
            params.put("lsn_model", DeviceIdentity.getInstance().getLsnModel());
            params.put("buy_id", DeviceIdentity.getInstance().getBuyId());
            params.put("buy_act", DeviceIdentity.getInstance().getBuyAct());
            // Values read straight from fields, such as isWifi, idfa and uuid, are whatever
            // DeviceIdentity holds at this moment.
            params.put("is_wifi", DeviceIdentity.getInstance().isWifi);
            params.put("imei", DeviceIdentity.getInstance().getImei());
            params.put("idfa", DeviceIdentity.getInstance().idfa);
            params.put("oaid", DeviceIdentity.getInstance().getOaid());
            params.put("uuid", DeviceIdentity.getInstance().uuid);
            params.put("gaid", DeviceIdentity.getInstance().getGaid());
            params.put("umid", DeviceIdentity.getInstance().getUmid());
            params.put("login_id", DeviceIdentity.getInstance().getLoginId());
            params.put("android_id", DeviceIdentity.getInstance().getAndroidId());
            params.put("userTag", DeviceIdentity.getInstance().getUserTag());
            params.put("isNewUser", DeviceIdentity.getInstance().isNewUser);
            params.put("appid", DeviceIdentity.getInstance().appid);
            params.put("channel", DeviceIdentity.getInstance().channel);
            params.put("sub_channel", DeviceIdentity.getInstance().subChannel);
            params.put("pid", DeviceIdentity.getInstance().pid);
            params.put("ver", DeviceIdentity.getInstance().ver);
            params.put("os", DeviceIdentity.getInstance().os);
            params.put("is_test_environment", DeviceIdentity.getInstance().isTestEnvironment());//区分测试环境和正式环境的标识
            // Group and plan ids come from Utils rather than DeviceIdentity; the plan id is stored
            // under the campaign key.
            params.put("group_id", Utils.getGroupId());
            params.put("campaign_id ", Utils.getPlanId());
            params.put("os_version", DeviceIdentity.getInstance().osVersion);
            params.put("brand", DeviceIdentity.getInstance().brand);
            params.put("model", DeviceIdentity.getInstance().model);
            params.put("city", DeviceIdentity.getInstance().getCity());
            params.put("country", DeviceIdentity.getInstance().getCountry());
            params.put("wifissid", DeviceIdentity.getInstance().getWifiSsid());
            params.put("carrier", DeviceIdentity.getInstance().getCarrier());
            params.put("ip", DeviceIdentity.getInstance().getIp());
            params.put("mac", DeviceIdentity.getInstance().getMac());
            params.put("pn", DeviceIdentity.getInstance().pn);
            params.put("active_flag", DeviceIdentity.getInstance().getActiveFlag());
            params.put("retrytimes", DeviceIdentity.getInstance().retryTimes);
            params.put("pid", DeviceIdentity.getInstance().pid);
            // Added last, so the empty events array is present only when every earlier put
            // succeeded.
            params.put("events", new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("tj-dnstatistics", "getField " + e.getMessage());
        }

        return params;
    }
}
