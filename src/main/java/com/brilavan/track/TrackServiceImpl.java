package com.brilavan.track;

import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.sdk.BaseService;
import com.brilavan.core.common.sdk.plugin.ServiceHook;

/**
 * The router's tracking service: starts TrackManager when the game initialises the SDK.
 */
@ServiceImpl
public class TrackServiceImpl extends BaseService implements ServiceHook {
    @Override
    public void init(Context context) {
        // Runs when the SDK initialises; which tracking starts is left to KeyBehaviorManager.
        TrackManager.getInstance().init();
    }
}
