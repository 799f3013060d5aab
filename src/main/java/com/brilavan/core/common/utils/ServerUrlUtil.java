package com.brilavan.core.common.utils;

import android.content.Context;

import com.brilavan.core.kinetic.common.param.Utils;

/**
 * Server URLs, built from the settings file's host template like Utils.getHostUrl.
 */
public class ServerUrlUtil {
    public static String buildUrl(Context context, boolean secure, String key, String path) {
        return Utils.getHostUrl(key, path);
    }
}
