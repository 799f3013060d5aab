/*
 * activate and deactivate calls plus a setter for a boolean enabled flag.
 */
package com.brilavan.core.common.sdk.plugin;

public interface Switchable {
    void activate();
    void deactivate();
    void setEnabled(boolean enabled);
}
