/*
 * Declares no methods; ConfigProvider.requestData takes it as its callback.
 */
package com.brilavan.core.common.sdk.callback;

public interface ResultCallback {
}
