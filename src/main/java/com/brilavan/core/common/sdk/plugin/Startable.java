/*
 * Single no-argument start method that returns nothing.
 */
package com.brilavan.core.common.sdk.plugin;

public interface Startable {
    void start();
}
