/*
 * Takes a tag, a progress int, and an error id with description, plus init and refresh.
 */
package com.brilavan.core.common.sdk.plugin;

public interface Tracker {
    void refresh();
    void setTag(String tag);
    void reportError(int id, String description);
    void init();
    void setProgress(int progress);
}
