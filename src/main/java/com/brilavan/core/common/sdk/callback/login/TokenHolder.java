/*
 * Declares no methods, so any class can implement it without code.
 */
package com.brilavan.core.common.sdk.callback.login;

public interface TokenHolder {
}
