/*
 * Declares no methods; Session accepts it through setStateCallback.
 */
package com.brilavan.core.common.sdk.callback;

public interface StateCallback {
}
