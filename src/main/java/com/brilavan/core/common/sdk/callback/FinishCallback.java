/*
 * Callback with one no-argument method, onFinish; FinishHook accepts it through setFinishCallback.
 */
package com.brilavan.core.common.sdk.callback;

public interface FinishCallback {
    /**
     * 最终完成
     */
    void onFinish();
}
