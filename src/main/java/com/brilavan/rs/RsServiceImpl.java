package com.brilavan.rs;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.BaseService;
import com.brilavan.core.common.sdk.callback.FinishCallback;
import com.brilavan.core.common.sdk.plugin.FinishHook;

/**
 * The router's FinishHook: keeps the finish callback and calls it when the application ends.
 */
@ServiceImpl
public class RsServiceImpl extends BaseService implements FinishHook {
    private FinishCallback finishCallback;

    @Override
    public void setFinishCallback(FinishCallback callback) {
        // A later call replaces the earlier callback.
        this.finishCallback = callback;
    }

    @Override
    public void onTerminate() {
        // With no callback set, termination does nothing here.
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
