package com.brilavan.ad.common;

/**
 * Why an ad failed to load or open. resultId is the SDK's own code: -7 open timeout, -10 float
 * icon checks, -12 native ad without image, -13 image failed, -17 reward video not finished,
 * -18 network ad object missing, -19 no native data or view, -20 network error (the network's code
 * and message in errorId and errorInfo).
 */
public class AdError2 {
    private final String resultId;
    private final String resultInfo;
    private final String errorId;
    private final String errorInfo;
    /**
     * sid, agent and type stay "" and id stays -1 until setInfo runs; getMessage prints them as
     * they are.
     */
    private String sid = "";
    private String agent = "";
    private String type = "";
    private int id = -1;

    public AdError2(String resultId, String resultInfo, String errorId, String errorInfo) {
        this.resultId = resultId;
        this.resultInfo = resultInfo;
        this.errorId = errorId;
        this.errorInfo = errorInfo;
    }

    public void setInfo(String sid, String agent, String type, int id) {
        this.sid = sid;
        this.agent = agent;
        this.type = type;
        this.id = id;
    }

    /** For example "vivo_video_vivo-video(4): -17 The video didn't finish [ ]". */
    public String getMessage() {
        // A null part prints as "null". An empty errorId and errorInfo leave the bracket as "[ ]".
        return agent + "_" + type + "_" + sid + "(" + id + "): " + resultId + " " + resultInfo + " [" + errorId + " " + errorInfo + "]";
    }
}
