// Stand-in for the vivo ad SDK's error (com.vivo.mobilead.unified.base.VivoAdError).
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    /** The stand-in's answer to a request without a position (or media) id. */
    public static final int EMPTY_ID = 40001;
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + msg + "}";
    }
}
