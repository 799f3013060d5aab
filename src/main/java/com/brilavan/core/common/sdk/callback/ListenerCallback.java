/*
 * Declares no methods; Downloader.setListener and Store.addListener both take it.
 */
package com.brilavan.core.common.sdk.callback;

public interface ListenerCallback {
}
