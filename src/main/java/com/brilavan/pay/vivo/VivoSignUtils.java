package com.brilavan.pay.vivo;

import android.text.TextUtils;

import com.brilavan.core.common.utils.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The vivo order signature: the non-empty parameters as "k=v" in ascending key order joined with
 * "&", then "&" and the MD5 of the cp key; the signature is the MD5 of that, lowercase hex.
 */
public class VivoSignUtils {
    public static String getVivoSign(Map<String, String> params, String cpKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Null and empty values are dropped together with their key, e.g. {b=, a=1} gives
            // "a=1&" followed by the MD5 of the cp key.
            if (!TextUtils.isEmpty(e.getValue())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        // A null cp key is hashed as the empty string.
        sb.append(Md5Utils.md5(cpKey == null ? "" : cpKey));
        return Md5Utils.md5(sb.toString());
    }
}
