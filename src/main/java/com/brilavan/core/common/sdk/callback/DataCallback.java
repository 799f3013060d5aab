/*
 * Declares no methods; Cache accepts it through setDataCallback.
 */
package com.brilavan.core.common.sdk.callback;

public interface DataCallback {
}
