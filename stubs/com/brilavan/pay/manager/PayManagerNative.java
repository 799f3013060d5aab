// Stand-in for the pay JNI order engine (libpay and the game's order server behind it): it issues
// each order a trade id and hands the order on as the native side would, through PayCore's
// listeners; the pay type, market type and operator come from the settings file's "pay" section.
package com.brilavan.pay.manager;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONObject;

public class PayManagerNative {
    private static int orderCount;

    private static JSONObject pay() {
        JSONObject pay = Utils.getSettings().optJSONObject("pay");
        return pay == null ? new JSONObject() : pay;
    }

    public static int getDefaultPayType() {
        return pay().optInt("default_type");
    }

    public static int getMarketType() {
        return pay().optInt("market_type");
    }

    public static int getPayOperator() {
        return pay().optInt("operator");
    }

    public static void setPayResultCallback(PayCore.PayResultListener listener) {
        PayCore.getInstance().setPayResultListener(listener);
    }

    public static void setTradeIdListener(PayCore.TradeIdListener listener) {
        PayCore.getInstance().setTradeIdListener(listener);
    }

    public static void orderPay(int payId, int price, int payType, String userdata, String notify) {
        PayInfo info = new PayInfo();
        info.setPayId(payId);
        info.setPayPrice(price);
        info.setPayType(payType);
        info.setUserdata(userdata);
        info.setNotify(notify);
        order(info);
    }

    /** The order as one JSON object with orderPay's parameter keys. */
    public static void orderPayObj(String json) {
        order(new PayInfo(MmkvUtil.jsonToMap(json)));
    }

    /**
     * The trade id is "<project id><time in ms><count>". Code and description come from the
     * channel's fee item where the order has none. The answer comes on the main thread.
     */
    private static void order(final PayInfo info) {
        FeeInfo feeInfo = PayManager.getInstance().getFeeInfo(info.getPayType());
        FeeInfo.FeeItem item = feeInfo == null ? null : feeInfo.getFeeItem(info.getPayId());
        if (item != null && info.getPayCode().isEmpty()) {
            info.setPayCode(item.getPayCode());
        }
        if (item != null && info.getPayDesc().isEmpty()) {
            info.setPayDesc(item.getPayDesc());
        }
        synchronized (PayManagerNative.class) {
            info.setTradeId(Utils.get_prjid() + System.currentTimeMillis() + (++orderCount));
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                PayCore.getInstance().onTradeIdReceived(info);
            }
        });
    }
}
