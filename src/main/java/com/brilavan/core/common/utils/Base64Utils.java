package com.brilavan.core.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    /**
     * Standard Base64 of the UTF-8 text, without line breaks.
     */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line; by default Base64 adds a line break every 76
        // characters.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
