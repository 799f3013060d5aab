package app.sdk.base.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MM channel values that the native side serves (the settings file's "mm" section).
 */
public class MmChannelConfig {
    private final JSONObject json;

    private MmChannelConfig(JSONObject json) {
        this.json = json;
    }

    /** null if the text is not a JSON object. */
    public static MmChannelConfig parse(String text) {
        try {
            return new MmChannelConfig(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getString(String key, String def) {
        // def is used only when the key is absent. Other values come back converted to text.
        return json.optString(key, def);
    }
}
