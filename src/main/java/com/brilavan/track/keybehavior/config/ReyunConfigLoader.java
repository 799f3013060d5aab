/*
 * Loads the key-behavior config once activation is signalled and passes its "data" array to
 * KeyBehaviorConfig.parseConfig with type 2. Each listen method registers one callback on a
 * different source: ReyunTracker's ready callback, a CoreManager buy-channel listener, or
 * ReyunTracker's task callback. When the callback fires, it sets has_been_reyun_activated, which
 * LaunchActivator.activate reads later. It then uses the body cached under
 * keybehaviorv3_reyun_config, or fetches the config with requestConfig. requestConfig runs on a
 * ThreadManager thread, tries the server up to three times, and falls back to a default config.
 */
package com.brilavan.track.keybehavior.config;

import android.text.TextUtils;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.EncodeUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.track.keybehavior2.KeyBehaviorConfig;
import com.brilavan.track.keybehavior2.ReadyCallback;
import com.brilavan.track.keybehavior2.ReyunTracker;
import com.brilavan.track.keybehavior2.TaskCallback;

import app.sdk.core.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunConfigLoader {
    private static ReyunConfigLoader instance;

    private ReyunConfigLoader() {
    }

    /**
     * The query is JSON, encoded with EncodeUtils and appended after "value=". Returns "" if the
     * JSON cannot be built.
     */
    private String buildConfigUrl() {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", Utils.get_appid());
            json.put("pid", Utils.get_prjid());
            json.put("cha", Utils.getSubChannel());
            json.put("buy_id", Utils.getBuyID());
            json.put("buy_act", Utils.getBuyAct());
            return Utils.getHostUrl("c", "/v6/reyunCfg?value=") + EncodeUtils.encode(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Follows the same steps as LaunchActivator.parseLaunchResponse, but with a different cache
     * key and type 2. A parse failure here is only printed; it does not enable tracking.
     */
    private void parseConfigResponse(HttpResponse httpResponse) {
        try {
            String body = httpResponse.getBody();
            JSONObject json = new JSONObject(body);
            if (json.has("data")) {
                UmengNative.event("sdk_track_cfg_parse_succ");
                MmkvUtil.putString("keybehaviorv3_reyun_config", body);
                KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only emptiness is checked, so an unparseable cached body still counts as present.
     */
    private boolean hasCachedConfig() {
        String cached = MmkvUtil.getString("keybehaviorv3_reyun_config", "");
        if (TextUtils.isEmpty(cached)) {
            return false;
        }
        LogUtil.info("track-keybehavior_t", "关键行为有历史缓存: " + cached);
        return true;
    }

    /**
     * An empty fallback is only logged and nothing is applied. A non-empty fallback without "data"
     * likewise applies nothing.
     */
    private void loadFallbackConfig() {
        try {
            String fallback = Utils.get_ddCfg("reyun" + "https://cfg.sdk-config.example/getDefaultByReyunCfg", "track999999");
            LogUtil.info("track-keybehavior_t", "关键行为配置请求已重试过三次，开始获取兜底配置: " + fallback);
            if (!TextUtils.isEmpty(fallback)) {
                JSONObject json = new JSONObject(fallback);
                if (json.has("data")) {
                    KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 2);
                }
            } else {
                LogUtil.info("track-keybehavior_t", "关键行为兜底配置为空.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache is not cleared on a parse error. An unparseable cache is therefore printed again
     * on every later activation, and no request is made.
     */
    private void loadCachedConfig() {
        try {
            String cached = MmkvUtil.getString("keybehaviorv3_reyun_config", "");
            LogUtil.info("track-keybehavior_t", "解析历史缓存的关键行为配置: " + cached);
            JSONObject json = new JSONObject(cached);
            if (json.has("data")) {
                KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ReyunConfigLoader getInstance() {
        if (instance == null) {
            instance = new ReyunConfigLoader();
        }
        return instance;
    }

    /**
     * The activation flag is written before the config is loaded, so the flag stays set even if
     * the later load or request fails.
     */
    public void listenHuaweiActivation() {
        try {
            ReyunTracker.getInstance().setReadyCallback(new ReadyCallback() {
                @Override
                public void onReady() {
                    LogUtil.info("track-keybehavior_va", "huawei智能分包归因已触发激活，开始拉取关键行为的配置!");
                    MmkvUtil.putBoolean("has_been_reyun_activated", true);
                    if (hasCachedConfig()) {
                        loadCachedConfig();
                    } else {
                        requestConfig();
                    }
                }
            });
            LogUtil.info("track-keybehavior_va", "huawei智能分包归因关键行为管理类初始化成功!，等待监听回调触发后拉取关键行为配置....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void listenReyunActivation() {
        try {
            CoreManager.instance().addBuyChannelListener(new CoreManager.BuyChannelListener() {
                @Override
                public void onBuyChannel(String channel1, String channel2) {
                    // The callback acts only when channel1 is non-empty and wb_channel_got is
                    // stored as 1. For example, channel1 "x" with wb_channel_got 0 returns without
                    // setting the flag or loading anything.
                    int channelGot = MmkvUtil.getInt("wb_channel_got", 0);
                    if (TextUtils.isEmpty(channel1) || channelGot != 1) {
                        return;
                    }
                    LogUtil.info("track-keybehavior_t", "热云已触发激活，获取到渠道信息,channel1:" + channel1 + ",channel2: " + channel2);
                    // Once this flag is set, later LaunchActivator.activate calls skip the launch
                    // config and call requestConfig(true).
                    MmkvUtil.putBoolean("has_been_reyun_activated", true);
                    if (hasCachedConfig()) {
                        loadCachedConfig();
                    } else {
                        requestConfig();
                    }
                }
            });
            LogUtil.info("track-keybehavior", "关键行为管理类初始化成功!，等待热云激活获取渠道监听回调触发关键行为配置拉取....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the work runs on the ThreadManager thread. An exception during the attempts
     * is only logged here, with no fallback and no enabling call.
     */
    public void requestConfig() {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Up to three attempts, then fall back to the default config.
                    int i = 3;
                    while (true) {
                        if (i <= 0) {
                            break;
                        }
                        UmengNative.event("sdk_track_cfg_req");
                        String url = buildConfigUrl();
                        HttpResponse response = NetClient.getInstance().get(url);
                        int code = response.getCode();
                        LogUtil.info("track-keybehavior_t", "开始请求获取关键行为配置,url: " + url + " ,code: " + code + " ,body: " + response.getBody());
                        // A 200 ends the attempts even when the body has no "data"; in that case
                        // nothing is cached or applied.
                        if (code == 200) {
                            UmengNative.event("sdk_track_cfg_resp");
                            parseConfigResponse(response);
                            return;
                        } else {
                            UmengNative.event("sdk_track_cfg_resp_fail");
                            i--;
                            // Three failures mean about 6 s of sleeping before loadFallbackConfig
                            // runs.
                            Thread.sleep(2000L);
                        }
                    }
                    loadFallbackConfig();
                } catch (Throwable e) {
                    LogUtil.error("track-keybehavior", "reqKeyBehaviorCfg Throwable: " + e);
                    e.printStackTrace();
                }
            }
        });
    }

    public void listenVivoActivation() {
        try {
            // Same steps as listenHuaweiActivation, but triggered by ReyunTracker's task callback
            // instead of its ready callback.
            ReyunTracker.getInstance().setTaskCallback(new TaskCallback() {
                @Override
                public void onTask() {
                    LogUtil.info("track-keybehavior_va", "vivo分包已触发激活，开始拉取关键行为的配置!");
                    MmkvUtil.putBoolean("has_been_reyun_activated", true);
                    if (hasCachedConfig()) {
                        loadCachedConfig();
                    } else {
                        requestConfig();
                    }
                }
            });
            LogUtil.info("track-keybehavior_va", "vivo分包关键行为管理类初始化成功!，等待监听回调触发后拉取关键行为配置....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
