/*
 * Gates the huawei startup path on the has_been_huawei_activated flag stored through MmkvUtil.
 * When the flag is true, init goes straight to LaunchActivator.activate. Otherwise init only sets
 * and then clears a result callback on the plugin, and returns without requesting any config.
 */
package com.brilavan.track.keybehavior.config;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.sdk.callback.ActionCallback;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;

public class HuaweiActivator {
    private static final String KEY_HAS_ACTIVATED_HUAWEI = "has_been_huawei_activated";
    private static final String TAG = "track-keybehavior_va";
    private static HuaweiActivator instance;

    private HuaweiActivator() {
    }

    private void activateHuawei() {
        // Activation is reached only with the flag true. With the flag false and a null plugin,
        // this method does nothing.
        if (!isHuaweiActivated()) {
            if (PluginRegistry.huaweiPlugin != null) {
                PluginRegistry.huaweiPlugin.setResultCallback(new ActionCallback() {
                });
                PluginRegistry.huaweiPlugin.clearResultCallback();
            }
            return;
        }
        LogUtil.info(TAG, "huawei智能分包有历史缓存channel值，直接请求热云激活配置.");
        LaunchActivator.getInstance().activate();
    }

    private boolean isHuaweiActivated() {
        return MmkvUtil.getBoolean(KEY_HAS_ACTIVATED_HUAWEI, false);
    }

    public static HuaweiActivator getInstance() {
        if (instance == null) {
            instance = new HuaweiActivator();
        }
        return instance;
    }

    public void init() {
        activateHuawei();
        LogUtil.info("track-keybehavior", "huawei智能分包激活管理类初始化成功!");
    }
}
