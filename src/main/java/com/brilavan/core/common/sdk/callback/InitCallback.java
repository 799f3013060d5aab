/*
 * Declares no methods; MediaController accepts it through setInitCallback.
 */
package com.brilavan.core.common.sdk.callback;

public interface InitCallback {
}
