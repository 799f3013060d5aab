package com.brilavan.pay.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.sdk.view.NativeViewFactory;

import com.brilavan.core.common.utils.Md5Utils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.bean.UnshippedOrder;

import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the order manager: request signing, device id, replenish switches.
 */
public class PayHelper {

    /**
     * The game's Unity plugin version from the settings' "unityVersion" (e.g. 205); 0 when the
     * game is not a Unity one.
     */
    public static int getUnityVersion(Context context) {
        String version = NativeViewFactory.getInstance().getConfig("unityVersion");
        // Empty or missing gives 0. A non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version);
    }

    public static String getDeviceId() {
        return Utils.get_deviceid();
    }

    /**
     * The pay server's request signature: MD5 of "k1=v1&k2=v2&…&key=<app key>", keys in
     * ascending order.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts the keys, so {b=2, a=1} gives "a=1&b=2&key=<app key>". Values go
        // in as they are, and a null value is written as "null".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(Utils.get_appkey());
        return Md5Utils.md5(sb.toString());
    }

    public static boolean isMainThread() {
        // True only on the UI thread. myLooper is null on a thread without a looper, so that case
        // gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** A paid order of the server's unshipped list, as the game's pay result. */
    public static PayInfo toPayInfo(UnshippedOrder order) {
        PayInfo info = new PayInfo();
        info.setTradeId(order.getOrderId());
        // The server's strings must be integers. An empty or non-numeric one throws
        // NumberFormatException.
        info.setPayId(Integer.parseInt(order.getPayId()));
        info.setPayPrice(Integer.parseInt(order.getPayPrice()));
        info.setPayType(Integer.parseInt(order.getPayType()));
        info.setPayDesc(order.getPayDesc());
        // 0 is the paid result.
        info.setPayResult(0);
        return info;
    }

    /** Replenishing consumes orders on the server, so it follows the "AutoConsume" switch. */
    public static boolean isReplenishAllowed() {
        // Only the exact string "false" turns replenishing off; a missing, empty or other value
        // allows it.
        return !"false".equals(NativeViewFactory.getInstance().getConfig("AutoConsume"));
    }
}
