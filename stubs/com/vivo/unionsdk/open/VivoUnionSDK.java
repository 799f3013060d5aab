// Stand-in for the vivo union SDK (vivo account sign-in and billing). Sign-in answers with a local
// account (unless a test has called setLoginCancelled(true)); pay answers unpaid: CODE_UNPAID with
// the order's OrderResultInfo, unless a test has called setPaid(true). A paid order stays a missed
// order until the game reports it complete. The exit dialog is a plain confirm dialog; real-name
// answers a real-named adult; channel info is the settings file's "vivo_channel_info". Answers come
// on the main thread, as the SDK's do.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    /** The answer to an order that was not paid. */
    public static final int CODE_UNPAID = -2;
    private static final String OPEN_ID = "local-" + UUID.randomUUID();
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static final List<OrderResultInfo> missedOrders = new ArrayList<>();
    private static boolean paid;
    private static boolean loginCancelled;
    private static int transCount;

    /** Test hook: later orders are answered as paid. */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Test hook: later sign-ins are answered as cancelled by the player. */
    public static void setLoginCancelled(boolean cancelled) {
        loginCancelled = cancelled;
    }

    /**
     * Ignores every argument in this stub, while the SDK's initSdk initializes itself with the app
     * id and config.
     */
    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo config) {
    }

    public static void onPrivacyAgreed(Context context) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (accountCallback == null) {
                    return;
                }
                if (loginCancelled) {
                    accountCallback.onVivoAccountLoginCancel();
                } else {
                    accountCallback.onVivoAccountLogin("vivo player", OPEN_ID, UUID.randomUUID().toString());
                }
            }
        });
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoSucc(true, 18);
            }
        });
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(Utils.getSettings().optString("vivo_channel_info", ""));
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static synchronized void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final boolean answerPaid = paid;
        final OrderResultInfo result = new OrderResultInfo(payInfo.params.get("cpOrderNumber"),
                payInfo.params.get("orderAmount"), answerPaid ? "vivo" + System.currentTimeMillis() + (++transCount) : "");
        if (answerPaid) {
            missedOrders.add(result);
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(answerPaid ? 0 : CODE_UNPAID, result);
            }
        });
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /** The paid orders not yet reported complete go to the missed-order handler. */
    public static synchronized void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders = new ArrayList<>(missedOrders);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (missOrderHandler != null) {
                    missOrderHandler.process(orders);
                }
            }
        });
    }

    public static synchronized void reportOrderComplete(List<String> transNos, boolean isOrderComplete) {
        for (int i = missedOrders.size() - 1; i >= 0; i--) {
            if (transNos.contains(missedOrders.get(i).getTransNo())) {
                missedOrders.remove(i);
            }
        }
    }

    /**
     * Sends nothing in this stub, whereas the SDK's reportRoleInfo reports the role to vivo.
     */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }
}
