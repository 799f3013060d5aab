package app.sdk.base.config;

/**
 * Holds the last XYX (mini-game promotion) config text.
 */
public class XyxConfigStore {
    private String json = "";

    public void load(String json) {
        // Replaces the previous text whole; nothing is merged.
        this.json = json;
    }
}
