/*
 * Obtains the launch config and passes its "data" array to KeyBehaviorConfig.parseConfig with type
 * 1. activate chooses among three sources. If has_been_reyun_activated is set, it skips the config
 * and calls requestConfig(true) directly. Otherwise it parses a body cached under
 * keybehaviorv3_active_config. With no cache, it fetches the config from the server on a
 * ThreadManager thread, with retries and a default-config fallback. A successful response is
 * cached, so the next start reads the cache instead of the network.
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

import org.json.JSONObject;

public class LaunchActivator {
    private static LaunchActivator instance;

    private LaunchActivator() {
    }

    /**
     * Builds JSON from the app, project, sub-channel and buy fields, encodes it with EncodeUtils
     * and appends it after "value=". Any exception yields "", and that empty URL is still handed
     * to NetClient by the caller.
     */
    private String buildLaunchUrl() {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", Utils.get_appid());
            json.put("pid", Utils.get_prjid());
            json.put("cha", Utils.getSubChannel());
            json.put("buy_id", Utils.getBuyID());
            json.put("buy_act", Utils.getBuyAct());
            return Utils.getHostUrl("c", "/v3/reyunLaunch?value=") + EncodeUtils.encode(json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only emptiness is checked here, so a malformed cache counts as present. Its parse error then
     * surfaces in loadCachedLaunchConfig, which prints it and makes no network request.
     */
    private boolean hasCachedLaunchConfig() {
        String cached = MmkvUtil.getString("keybehaviorv3_active_config", "");
        if (TextUtils.isEmpty(cached)) {
            return false;
        }
        LogUtil.info("track-keybehavior_t", "激活配置有历史缓存: " + cached);
        return true;
    }

    private boolean isReyunActivated() {
        return MmkvUtil.getBoolean("has_been_reyun_activated", false);
    }

    private void loadCachedLaunchConfig() {
        try {
            String cached = MmkvUtil.getString("keybehaviorv3_active_config", "");
            LogUtil.info("track-keybehavior_t", "解析历史缓存的激活配置: " + cached);
            JSONObject json = new JSONObject(cached);
            if (json.has("data")) {
                KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips launch-config parsing and calls KeyBehaviorConfig.requestConfig(true). It is used when
     * the app is already activated and on several failure paths.
     */
    private void setReyunEnabled() {
        KeyBehaviorConfig.getInstance().requestConfig(true);
    }

    public static LaunchActivator getInstance() {
        if (instance == null) {
            instance = new LaunchActivator();
        }
        return instance;
    }

    public void init() {
        activate();
        LogUtil.info("track-keybehavior", "激活管理类初始化成功!,等待激活配置解析完成...");
    }

    /**
     * Also called directly by HuaweiActivator and VivoActivator after their own checks. The
     * activated flag wins over the cache: when the flag is true, a cached launch config is never
     * parsed here.
     */
    public void activate() {
        if (!isReyunActivated()) {
            if (hasCachedLaunchConfig()) {
                loadCachedLaunchConfig();
            } else {
                requestLaunchConfig();
            }
        } else {
            LogUtil.info("track-keybehavior", "本地已经激活过，直接触发热云激活...");
            setReyunEnabled();
        }
    }

    private void requestLaunchConfig() {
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
                        // Each attempt rebuilds the URL, so it reads the channel and buy fields as
                        // they are at that moment.
                        UmengNative.event("sdk_track_cfg_req");
                        String url = buildLaunchUrl();
                        HttpResponse response = NetClient.getInstance().get(url);
                        int code = response.getCode();
                        LogUtil.info("track-keybehavior_t", "开始请求服务端激活配置,url: " + url + " ,code: " + code + " ,body: " + response.getBody());
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, uses up an attempt.
                        if (code == 200) {
                            UmengNative.event("sdk_track_cfg_resp");
                            parseLaunchResponse(response);
                            return;
                        } else {
                            UmengNative.event("sdk_track_cfg_resp_fail");
                            // With three failures the task sleeps 2 s after each one, about 6 s in
                            // total, before loadFallbackLaunchConfig runs.
                            i--;
                            Thread.sleep(2000L);
                        }
                    }
                    loadFallbackLaunchConfig();
                } catch (Throwable e) {
                    LogUtil.error("track-keybehavior", "请求服务端激活配置 Throwable: " + e);
                    setReyunEnabled();
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadFallbackLaunchConfig() {
        try {
            // An empty fallback enables tracking directly. A non-empty fallback without "data"
            // applies nothing and calls nothing further.
            String fallback = Utils.get_ddCfg("launch" + "https://cfg.sdk-config.example/getDefaultByReyunCfg", "track999999");
            LogUtil.info("track-keybehavior_t", "激活配置配置请求已重试过三次，开始获取兜底配置: " + fallback);
            if (!TextUtils.isEmpty(fallback)) {
                JSONObject json = new JSONObject(fallback);
                if (json.has("data")) {
                    KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 1);
                }
            } else {
                LogUtil.info("track-keybehavior_t", "激活兜底配置为空，直接触发激活.");
                setReyunEnabled();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are caught here; a bad 200 body enables tracking through setReyunEnabled, as the
     * caller's catch does. The body is cached before parsing, as in ReyunConfigLoader.
     */
    private void parseLaunchResponse(HttpResponse httpResponse) {
        try {
            String body = httpResponse.getBody();
            JSONObject json = new JSONObject(body);
            // The body is cached only when it has "data". A 200 body that parses but lacks "data"
            // is neither cached nor applied, and nothing else follows.
            if (json.has("data")) {
                UmengNative.event("sdk_track_cfg_parse_succ");
                MmkvUtil.putString("keybehaviorv3_active_config", body);
                KeyBehaviorConfig.getInstance().parseConfig(json.optJSONArray("data"), 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            setReyunEnabled();
        }
    }
}
