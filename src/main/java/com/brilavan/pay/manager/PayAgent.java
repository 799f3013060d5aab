package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

/**
 * A pay channel's application-phase part: it starts the channel's SDK while the application
 * starts. PayCore keeps one per pay type, paired with the PayChannel of the same type.
 */
public abstract class PayAgent {

    public abstract int getPayType();

    public abstract void attachBaseContext(Application app, Context base);

    public abstract void onCreate(Application application);

    protected void onInitFinish() {
        LogUtil.i("pay-agent", "agent " + getPayType() + " inited");
    }
}
