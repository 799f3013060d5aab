/*
 * Declares no methods; CallbackHolder accepts it as its result callback type.
 */
package com.brilavan.core.common.sdk.callback;

public interface ActionCallback {
}
