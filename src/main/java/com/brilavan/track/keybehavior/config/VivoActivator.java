/*
 * Resolves attribution on the vivo startup path and then starts the launch config. If
 * has_been_vivo_activated is stored, init calls LaunchActivator.activate straight away. Otherwise
 * it listens on PluginRegistry.vivoPlugin for channel-source info, stores it, and queries the
 * server with it on a ThreadManager thread. A query returning ret 0 applies the attribution to
 * CoreManager's buy channel, stores it, reports it through TJManager and sets the flag. The
 * success, error and exhausted-retry outcomes each end in LaunchActivator.activate.
 */
package com.brilavan.track.keybehavior.config;

import android.text.TextUtils;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.sdk.callback.login.ResultListener;
import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.TJManager;

import app.sdk.core.CoreManager;

import java.util.HashMap;

import org.json.JSONObject;

public class VivoActivator {
    private static final String KEY_CHANNEL_SOURCE_INFO = "MMKV_VIVO_CHANNELSOURCEINFO";
    private static final String KEY_HAS_ACTIVATED_VIVO = "has_been_vivo_activated";
    private static final String KEY_VIVO_QUERY = "_sdk_query";
    private static final String TAG = "track-keybehavior_va";
    private static final String VIVO_TJ_EVENT = "vivo_attribute_config";
    private static VivoActivator instance;

    private VivoActivator() {
    }

    /**
     * msg is the string from the query's "msg" field; fields it lacks become "" through optString.
     * The flag is written last, so an exception in an earlier step leaves it unset and the next
     * init listens for the channel again.
     */
    private void handleVivoAttribution(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String accountId = json.optString("accountId");
            String adId = json.optString("adId");
            String campaignId = json.optString("campaignId");
            String channel = json.optString("channel");
            String timestamp = json.optString("timestamp");
            CoreManager.instance().setBuyChannel(channel, accountId, 0);
            MmkvUtil.putString(KEY_VIVO_QUERY, msg);
            reportAttribution(accountId, adId, campaignId, channel, timestamp);
            MmkvUtil.putBoolean(KEY_HAS_ACTIVATED_VIVO, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are swallowed, so a reporting failure still lets handleVivoAttribution set the
     * activated flag.
     */
    private void reportAttribution(String accountId, String adId, String campaignId, String channel, String timestamp) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("accountId", accountId);
            map.put("adId", adId);
            map.put("campaignId", campaignId);
            map.put("channel", channel);
            map.put("timestamp", timestamp);
            TJManager.getInstance().event(CoreManager.instance().getContext(), VIVO_TJ_EVENT, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isVivoActivated() {
        return MmkvUtil.getBoolean(KEY_HAS_ACTIVATED_VIVO, false);
    }

    private void listenVivoChannel() {
        // startByChannel reaches this only after isVivoReady has confirmed that vivoPlugin is
        // non-null.
        if (!isVivoActivated()) {
            PluginRegistry.vivoPlugin.addChannelSourceParamsListener(new ResultListener() {
                @Override
                public void onResult(String channelSourceInfo) {
                    // The info is stored even when empty. An empty value skips the server query
                    // and goes straight to activate.
                    MmkvUtil.putString(KEY_CHANNEL_SOURCE_INFO, channelSourceInfo);
                    LogUtil.info(TAG, "vivo卡激活回调触发，channelSourceInfo: " + channelSourceInfo);
                    if (!TextUtils.isEmpty(channelSourceInfo)) {
                        queryVivoChannel(channelSourceInfo);
                    } else {
                        LaunchActivator.getInstance().activate();
                    }
                }
            });
        } else {
            LogUtil.info(TAG, "vivo分包有历史channel值，直接请求热云激活配置.");
            LaunchActivator.getInstance().activate();
        }
    }

    private void queryVivoChannel(final String channelInfo) {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only non-200 responses are retried; any other outcome ends the loop.
                int retry = 4;
                // After four non-200 responses the loop ends and activate is called below.
                while (retry > 0) {
                    // An exception is caught per attempt but ends the task: activate is called
                    // once and the method returns, so a failing body is not retried.
                    try {
                        String url = Utils.getHostUrl("r", "/vivo/channel/info/query?channelInfo=") + channelInfo;
                        HttpResponse response = NetClient.getInstance().get(url);
                        LogUtil.info(TAG, "vivo渠道获取url: " + url);
                        if (response.getCode() == 200) {
                            String body = response.getBody();
                            LogUtil.info(TAG, "vivo渠道服务端返回body: " + body);
                            if (body != null) {
                                JSONObject json = new JSONObject(body);
                                int ret = json.optInt("ret");
                                String resultMsg = json.optString("msg");
                                // ret 0 applies the attribution. Any other ret reports the message
                                // string unchanged through TJManager. Both cases then start the
                                // launch config.
                                if (ret == 0) {
                                    handleVivoAttribution(resultMsg);
                                } else {
                                    TJManager.getInstance().event(CoreManager.instance().getContext(), VIVO_TJ_EVENT, resultMsg);
                                }
                                LaunchActivator.getInstance().activate();
                            }
                            break;
                        } else {
                            retry--;
                            // Four non-200 responses mean about 8 s of sleeping in total.
                            Thread.sleep(2000L);
                            LogUtil.info(TAG, "vivo请求渠道网络异常，进行重试拉取...");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LaunchActivator.getInstance().activate();
                        return;
                    }
                }
                // retry reaches 0 only after four non-200 responses; a break on a 200 leaves it
                // above 0, so activate does not run twice. For example, with failure, failure,
                // 200, retry is 2 at the break and this check is skipped.
                if (retry == 0) {
                    LaunchActivator.getInstance().activate();
                }
            }
        });
    }

    public static VivoActivator getInstance() {
        if (instance == null) {
            instance = new VivoActivator();
        }
        return instance;
    }

    public void init() {
        listenVivoChannel();
        LogUtil.info("track-keybehavior", "vivo分包激活管理类初始化成功!");
    }
}
