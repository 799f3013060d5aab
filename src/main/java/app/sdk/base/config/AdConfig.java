package app.sdk.base.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AD config that the native side serves (the settings file's "ad" section): "extra" (switch
 * rates), "agents" (appid per ad network) and "positions" (one AdParam map per position).
 */
public class AdConfig {
    private final JSONObject json;

    private AdConfig(JSONObject json) {
        this.json = json;
    }

    /** null if the text is not a JSON object. */
    public static AdConfig parse(String text) {
        // Malformed text gives null instead of throwing, so callers must check the result.
        try {
            return new AdConfig(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The "extra" object as text, "" if absent. */
    public String getExtraJson() {
        JSONObject extra = json.optJSONObject("extra");
        return extra == null ? "" : extra.toString();
    }

    /** The position of this agent whose sid or name is code; null if none. */
    public Entry getEntry(String agent, String code) {
        JSONArray positions = json.optJSONArray("positions");
        // A missing "positions" array matches nothing. A non-object element becomes an empty Entry
        // whose fields are all "", so it never matches a non-empty agent.
        for (int i = 0; positions != null && i < positions.length(); i++) {
            Entry entry = new Entry(positions.optJSONObject(i));
            // The first position in array order wins. The code may match either the sid or the
            // position name.
            if (TextUtils.equals(agent, entry.getAgent())
                    && (TextUtils.equals(code, entry.getSid()) || TextUtils.equals(code, entry.getName()))) {
                return entry;
            }
        }
        return null;
    }

    public static class Entry {
        private final JSONObject json;

        Entry(JSONObject json) {
            // A null element becomes an empty object, so every getter returns its default ("" or
            // 0) instead of failing.
            this.json = json == null ? new JSONObject() : json;
        }

        public String getSid() {
            return json.optString("sid");
        }

        public String getType() {
            return json.optString("type");
        }

        public int getEcpm() {
            return json.optInt("ecpm");
        }

        public String getAgent() {
            return json.optString("agent");
        }

        public String getName() {
            return json.optString("positionName");
        }
    }
}
