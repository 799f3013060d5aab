package com.brilavan.game;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad's open result, click or show, posted to the game on EventBus; toString() gives its JSON.
 * Map keys are the ones GameApiImpl writes, "palatformName" included.
 */
public class AdEvent {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public AdEvent(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public AdEvent(String adName, int ecpm, String sid, String platformName, String openType, String adType,
                   int adResult, int code, int status, String tradeId, boolean isFirstPlay) {
        values.put("adName", adName);
        values.put("ecpm", ecpm);
        values.put("sid", sid);
        values.put("palatformName", platformName);
        values.put("openType", openType);
        values.put("adType", adType);
        values.put("adResult", adResult);
        values.put("code", code);
        values.put("status", status);
        values.put("tradeId", tradeId);
        values.put("isPlayAgain", isFirstPlay ? 0 : 1);
    }

    public void setErrorMessage(String errorMessage) {
        values.put("errorMessage", errorMessage);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
