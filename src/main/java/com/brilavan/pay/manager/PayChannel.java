package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;

/**
 * A pay channel on the game's activity: it loads its fee items, pays an order and reports the
 * result to PayCore. PayCore keeps one per pay type and passes it the activity callbacks.
 */
public abstract class PayChannel {
    /**
     * Only subclasses set this; the base class never does, so isInited reports whatever the
     * channel's init left here.
     */
    protected boolean mIsInited;
    /**
     * Null until initFeeInfo succeeds. onInitFinish reads it, so call that only after a successful
     * initFeeInfo.
     */
    protected FeeInfo mFeeInfo;

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The fee file in the assets. */
    public abstract String getFeeInfoFileName();

    public abstract boolean init(Context ctx);

    public abstract void pay(Activity activity, PayInfo params);

    public boolean isInited() {
        return mIsInited;
    }

    public FeeInfo getFeeInfo() {
        return mFeeInfo;
    }

    /** False when the fee file is missing or unreadable. */
    protected boolean initFeeInfo(Context ctx) {
        // The stream is closed on both paths. Any exception, parse errors included, gives false
        // and leaves mFeeInfo as it was.
        try (InputStream in = ctx.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = FeeInfo.parse(in);
            return true;
        } catch (Exception e) {
            LogUtil.e("pay-channel", "fee info " + getFeeInfoFileName(), e);
            return false;
        }
    }

    protected void onInitFinish() {
        LogUtil.i("pay-channel", "channel " + getPayType() + " ready, fee items " + mFeeInfo.getItemCount());
    }

    /** Hands the order's result to PayCore. */
    public void onPayFinish(PayInfo param) {
        PayCore.getInstance().onPayResult(param);
    }

    /**
     * These hooks do nothing by default. PayCore calls the activity ones on every channel, so a
     * channel overrides only those it needs.
     */
    public void reportUserGameInfo(String id, String gameSvr, int zone, String zoneName, String nickName, String gameRole, int level, int power, String extra) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
