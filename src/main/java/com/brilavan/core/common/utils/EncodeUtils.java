package com.brilavan.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtils {
    /**
     * URL-safe Base64 of the UTF-8 text, without line breaks (the "value=" query parameters).
     */
    public static String encode(String text) {
        // URL_SAFE uses - and _ in place of + and /; the = padding is kept.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
