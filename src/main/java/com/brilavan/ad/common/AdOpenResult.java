/*
 * The two outcomes of trying to open an ad.
 */
package com.brilavan.ad.common;

public enum AdOpenResult {
    SUCCESS,
    FAIL
}
