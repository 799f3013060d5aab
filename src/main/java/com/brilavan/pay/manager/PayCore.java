package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

/**
 * The pay registry: the build's pay agents and channels by pay type, the lifecycle calls they get,
 * the dispatch of orders and results, and the exit, privilege and certification slots.
 */
public class PayCore {
    private static final String TAG = "pay-core";
    /** The pay agents and channels of this build, by class name; a missing class is skipped. */
    private static final String[] AGENTS = {"com.brilavan.pay.vivo.agents.VivoApplicationAgent"};
    private static final String[] CHANNELS = {"com.brilavan.pay.vivo.agents.VivoAgent"};
    private static final PayCore INSTANCE = new PayCore();

    /**
     * Keyed by getPayType(). Rebuilt from scratch on every applicationAttachBaseContext.
     */
    private final SparseArray<PayAgent> agents = new SparseArray<>();
    private final SparseArray<PayChannel> channels = new SparseArray<>();
    private PayResultListener payResultListener;
    private TradeIdListener tradeIdListener;
    private ReplenishListener replenishListener;
    private CertificationListener certificationListener;
    private Runnable exitCallback;
    private Runnable gameExitCallback;
    private Runnable openExitGameCallback;
    private Runnable privilegeCallback;
    private Runnable vivoPrivilegeGame;

    public static PayCore getInstance() {
        return INSTANCE;
    }

    public interface PayResultListener {
        void onPayResult(PayInfo payInfo);

        void onPayError(PayChannel channel);
    }

    public interface TradeIdListener {
        void onTradeIdFailed();

        void onTradeIdReceived(PayInfo payInfo);
    }

    /** Paid orders found later on the pay server. */
    public interface ReplenishListener {
        void onReplenishResult(PayInfo payInfo);
    }

    /** No channel of this build offers a certification of its own. */
    public interface CertificationListener {
    }

    /**
     * Returns null only when the class is absent from the build, so a build may leave a channel
     * out. Any other failure, such as a missing no-arg constructor or a throwing constructor, is
     * rethrown and stops the start-up.
     */
    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(className, e);
        }
    }

    // ---- lifecycle ----

    public void applicationAttachBaseContext(Application application, Context base) {
        // Cleared first, so a second call starts from an empty registry instead of adding to the
        // old instances.
        agents.clear();
        channels.clear();
        for (String name : AGENTS) {
            // A listed class that is not a PayAgent throws ClassCastException here, and the same
            // holds for PayChannel below.
            PayAgent agent = (PayAgent) create(name);
            if (agent != null) {
                agents.put(agent.getPayType(), agent);
                agent.attachBaseContext(application, base);
            }
        }
        for (String name : CHANNELS) {
            PayChannel channel = (PayChannel) create(name);
            if (channel != null) {
                // Channels are only created here. Their init waits for init(Context) with the
                // game's context.
                channels.put(channel.getPayType(), channel);
            }
        }
    }

    public void applicationOnCreate(Application application) {
        for (int i = 0; i < agents.size(); i++) {
            agents.valueAt(i).onCreate(application);
        }
    }

    /**
     * Inits the channels on the game's context; paid orders that the server still holds come back
     * through the ReplenishListener.
     */
    public void init(Context context) {
        // Set before initReplenish, so the listener is in place whenever replenish results arrive.
        // Each call replaces the previous listener.
        PayOrderManager.getInstance().setListener(new PayOrderManager.PayResultListener() {
            @Override
            public void onPayResult(ConsumeResult result, UnshippedOrder order) {
                // Replenished orders go to the ReplenishListener only, never through onPayResult,
                // so they are not appended to the paid-not-consumed record.
                onReplenishResult(PayHelper.toPayInfo(order));
            }
        });
        for (int i = 0; i < channels.size(); i++) {
            // The boolean from init is not checked: a channel whose init fails stays registered
            // and still receives orders of its pay type.
            channels.valueAt(i).init(context);
        }
        PayOrderManager.getInstance().initReplenish(context);
    }

    public void activityOnCreate(Activity activity) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onCreate(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onStart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onResume(activity);
        }
        PayOrderManager.getInstance().tryReplenishOnResume();
    }

    public void activityOnPause(Activity activity) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onNewIntent(intent);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < channels.size(); i++) {
            channels.valueAt(i).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public PayChannel getChannel(int payType) {
        // Null when no channel of that pay type is in the build.
        return channels.get(payType);
    }

    public String getConfigValue(String key) {
        return CoreManager.instance().getConfigValue(key);
    }

    // ---- orders and results ----

    public void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    public void setTradeIdListener(TradeIdListener listener) {
        tradeIdListener = listener;
    }

    public void setReplenishListener(ReplenishListener listener) {
        replenishListener = listener;
    }

    /**
     * The order engine gave the order its trade id: the channel of its pay type pays it. An order
     * of a pay type without a channel fails.
     */
    void onTradeIdReceived(PayInfo info) {
        // The listener hears of the trade id before the channel pays. This also happens when there
        // is no channel and the order then fails.
        if (tradeIdListener != null) {
            tradeIdListener.onTradeIdReceived(info);
        }
        PayChannel channel = getChannel(info.getPayType());
        if (channel == null) {
            LogUtil.e(TAG, "no pay channel " + info.getPayType());
            // 1 is the failed result. The order goes through onPayResult like any channel failure,
            // and the pay count is not incremented.
            info.setPayResult(1);
            onPayResult(info);
            return;
        }
        PayOrderManager.getInstance().incrementPayCount();
        // The channel gets CoreManager's current activity, not one passed in by the caller.
        channel.pay(CoreManager.instance().getActivity(), info);
    }

    /**
     * A paid order is remembered as reported, so that a replenish that consumes it later does not
     * report it a second time.
     */
    public void onPayResult(PayInfo info) {
        LogUtil.i(TAG, "pay result " + info);
        // Only result 0 (paid) is recorded. Failed, cancelled and -2 results go to the listener
        // alone.
        if (info.getPayResult() == 0) {
            // Recorded before the listener runs, so the record exists even if the listener throws.
            PayOrderManager.getInstance().appendRecord("orders_paysuccess_not_consume", info.getTradeId());
        }
        if (payResultListener != null) {
            payResultListener.onPayResult(info);
        }
    }

    public void onPayClosed(PayInfo info) {
        // A closed pay page is reported as an ordinary result; its payResult decides whether it is
        // recorded.
        onPayResult(info);
    }

    void onReplenishResult(PayInfo info) {
        LogUtil.i(TAG, "replenish result " + info);
        if (replenishListener != null) {
            replenishListener.onReplenishResult(info);
        }
    }

    /**
     * No channel of this build pays with these parameters; they are only logged.
     */
    public void payWithParams(String imei4, String secretValue, int command, String platform, String buyChannel, String version, int query, int serial, String signData) {
        // imei4, secretValue and signData are left out of the log.
        LogUtil.i(TAG, "payWithParams command=" + command + " platform=" + platform + " buyChannel=" + buyChannel
                + " version=" + version + " query=" + query + " serial=" + serial);
    }

    // ---- exit ----

    /** The channel's way to end the process (the login helper's exit). */
    public void setExitCallback(Runnable callback) {
        exitCallback = callback;
    }

    /** The game's own exit, run when the player confirms the channel's exit dialog. */
    public void setGameExitCallback(Runnable callback) {
        gameExitCallback = callback;
    }

    /** The channel's exit dialog. */
    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** True when the channel shows an exit dialog of its own. */
    public boolean isExitGame() {
        // Decided only by whether the dialog callback is set.
        return openExitGameCallback != null;
    }

    /**
     * This and the exit calls below do nothing while their callback is unset.
     */
    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        }
    }

    public void onExitGame() {
        if (gameExitCallback != null) {
            gameExitCallback.run();
        }
    }

    public void exit() {
        if (exitCallback != null) {
            exitCallback.run();
        }
    }

    // ---- privilege, certification, market ----

    /** The channel's privilege page. */
    public void setPrivilegeCallback(Runnable callback) {
        privilegeCallback = callback;
    }

    /** The game's callback for a start from the channel's game center. */
    public void setvivoPrivilegeGame(Runnable callback) {
        vivoPrivilegeGame = callback;
    }

    public void onLaunchFromGameCenter() {
        if (vivoPrivilegeGame != null) {
            vivoPrivilegeGame.run();
        }
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    public void openCertification(CertificationListener listener) {
        certificationListener = listener;
    }

    public boolean isCertificationed() {
        return false;
    }

    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    /** The market page of this game. */
    public boolean openAppraise() {
        // The game's own package name, from CoreManager's context.
        return openMarket(CoreManager.instance().getContext().getPackageName());
    }

    /** False when no market app takes the page. */
    public boolean openMarket(String packageName) {
        // The market: scheme opens in whichever store app handles it. With none, startActivity
        // throws and false is returned.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CoreManager.instance().getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "no market for " + packageName);
            return false;
        }
    }
}
