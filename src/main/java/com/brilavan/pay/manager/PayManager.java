/*
 * Acts as the payment front door: lifecycle hooks and feature queries pass straight to the PayCore
 * singleton, and orders go to PayManagerNative. Each gift order first fills tempPayMap with
 * statistics parameters and sends a "pay_purchase" event. When PayCore reports a trade id through
 * the registered listener, those parameters are copied into payMap under that id, and the whole of
 * payMap is written to MmkvUtil storage under "pay_charge"; getPayGiftParam reads them back and
 * can remove them. Order consumption and unshipped-order queries run on a new thread and either
 * block the caller or report through UnshippedCallback.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.ui.UiManager;
import com.brilavan.core.common.utils.EncodeUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.tj.TJManager;

import app.sdk.core.CoreManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through getInstance, which casts the instance kept by BaseManager for this class, so
 * state in the fields below is shared by every caller of getInstance.
 */
public class PayManager extends BaseManager {
    /**
     * Maps a trade id to its stored order parameters and mirrors the "pay_charge" store. It is
     * reloaded from storage whenever it is null or empty, so an in-memory map that was emptied is
     * refilled from disk on the next read or write.
     */
    private HashMap<String, HashMap<String, String>> payMap = new HashMap<>();
    /**
     * Holds the parameters of the most recent order request. Each gift orderPay replaces it rather
     * than merging into it, and clearOrderTempInfo and getPayGiftParam empty it. Trade id
     * listeners read this field when they fire, not when they are registered, so they see whatever
     * it holds at that moment.
     */
    private HashMap<String,String> tempPayMap = new HashMap<>();
    /**
     * Read on a worker thread by getUnshippedOrderListInThread; while it is null, that method's
     * results are dropped.
     */
    private UnshippedCallback unshippedCallback = null;

    /**
     * Stringifies the order values for statistics. charge_money keeps the total, while gift_price
     * is the integer unit price: 1000 with giftNum 3 gives "333". When giftNum is 0 the division
     * is skipped and the total is used, which avoids dividing by zero. A null tokenType becomes
     * the string "null".
     */
    private HashMap<String, String> buildGiftParams(int productId, int giftPrice, int paySdk,
                                                   String giftId, String giftType,
                                                   int giftNum, String levelId, String tokenType) {
        LogUtil.i("pay-manager", "内购统计参数 giftParamsMap1");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", productId + "");
        paramsMap.put("charge_money", giftPrice + "");
        paramsMap.put("level_id", levelId);
        paramsMap.put("pay_sdk", paySdk + "");
        paramsMap.put("gift_id", giftId);
        paramsMap.put("gift_type", giftType);
        paramsMap.put("gift_price", giftNum != 0 ? giftPrice / giftNum + "" : giftPrice + "");
        paramsMap.put("gift_num", giftNum + "");
        paramsMap.put("token_type", tokenType+"");
        LogUtil.i("pay-manager", "内购统计参数 giftParamsMap2");
        return paramsMap;
    }

    public static PayManager getInstance() {
        return (PayManager) BaseManager.getInstance(PayManager.class);
    }

    /**
     * This and the following activity and application hooks only forward to PayCore and add no
     * logic of their own.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayCore.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void activityOnCreate(Activity activity) {
        PayCore.getInstance().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        PayCore.getInstance().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        PayCore.getInstance().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        PayCore.getInstance().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        PayCore.getInstance().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        PayCore.getInstance().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        PayCore.getInstance().applicationAttachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        PayCore.getInstance().applicationOnCreate(application);
    }

    //检查到未处理的订单会调用
    void saveOrderRecord(String tradeId,int resultCode){
        // A zero resultCode becomes payResult 0, and any other code becomes 1. Both branches hand
        // the order to PayCore.onPayResult, so a result is reported even when no local record
        // matches the trade id.
        if (resultCode == 0){
            PayInfo info = PayOrderManager.getInstance().findOrderById(tradeId);
            if (info != null){
                info.setPayResult(0);
                PayCore.getInstance().onPayResult(info);
            }else{
                // With no stored order, a PayInfo carrying only the trade id, a description and
                // the result is built, so listeners still receive the outcome.
                info = new PayInfo();
                info.setPayDesc("sdk没有该笔订单记录");
                info.setTradeId(tradeId);
                info.setPayResult(0);
                PayCore.getInstance().onPayResult(info);
                LogUtil.e("PayManager","sdk没有该笔订单记录");
            }
        }else{
            PayInfo info = PayOrderManager.getInstance().findOrderById(tradeId);
            if (info != null){
                info.setPayResult(1);
                PayCore.getInstance().onPayResult(info);
            }else{
                info = new PayInfo();
                info.setPayDesc("sdk没有该笔订单记录");
                info.setTradeId(tradeId);
                info.setPayResult(1);
                PayCore.getInstance().onPayResult(info);
                LogUtil.e("PayManager","sdk没有该笔订单记录");
            }
        }
    }

    public void checkOrderId(String orderId){
        // Empty ids are ignored. Otherwise the server query runs on a new thread, so the method
        // returns before any result is known.
        if(orderId.length() > 0){
            new Thread(){
                @Override
                public void run() {
                    // The query value is the JSON {"orderId":...} passed through
                    // EncodeUtils.encode and appended after "value=".
                    String url = Utils.getHostUrl("c", "/pay/queryOrder/v3?value=");
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("orderId", orderId);
                        url+= EncodeUtils.encode(jsonObject1.toString());
                        String response = new NetClient().get(url).getBody();
                        // An empty response body reports nothing, and a JSONException is only
                        // printed, so in both cases saveOrderRecord is never called.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success requires res "1", a data field, and orderstatus "SUCCESS"
                            // (case ignored). For example, res "1" with orderstatus "PENDING"
                            // reports code 1. The data field is read as a string and parsed again
                            // as an object.
                            if (jsonObject.has("res") && jsonObject.getString("res").equalsIgnoreCase("1") && jsonObject.has("data")) {
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                if(data.has("orderstatus") && data.getString("orderstatus").equalsIgnoreCase("SUCCESS")){
                                    saveOrderRecord(orderId,0);
                                }else{
                                    saveOrderRecord(orderId,1);
                                }
                            }else{
                                LogUtil.e("PayManager",response);
                                saveOrderRecord(orderId,1);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 清除缓存订单临时数据
     */
    public  void clearOrderTempInfo(){
        LogUtil.i("pay-manager", "缓存临时数据，clearOrderTempInfo");
        tempPayMap.clear();
    }

    /**
     * Blocks the calling thread until a worker thread finishes PayOrderManager.consumePayOrder. It
     * returns a JSON string with the keys errorMsg, nomalMsg (spelled exactly so), consumeSuccess,
     * orderId and resultCode. It returns "" when the consume call gives null, and null if building
     * the JSON fails.
     */
    public String consumeOrderLocked(String orderId) {
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] resultStr = new String[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    ConsumeResult consumeResult = PayOrderManager.getInstance().consumePayOrder(orderId);
                    if (consumeResult!=null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorMsg", consumeResult.getErrorMsg());
                        jsonObject.put("nomalMsg", consumeResult.getNormalMsg());
                        jsonObject.put("consumeSuccess", consumeResult.isSuccess());
                        jsonObject.put("orderId", consumeResult.getOrderId());
                        jsonObject.put("resultCode", consumeResult.getCode());
                        resultStr[0] = jsonObject.toString();
                    } else {
                        resultStr[0] = "";
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                } finally {
                    // Counting down in finally releases await even when the worker throws, so the
                    // caller cannot wait forever on a failed JSON step.
                    latch.countDown();
                }
            }
        }).start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.i("pay-manager", "consumeOrderLocked 订单消耗结果 ==> " + resultStr[0]);
        return resultStr[0];
    }

    /**
     * The default pay type doubles as the channel id, so this returns null when no channel is
     * registered under it.
     */
    public FeeInfo getDefaultFeeInfo() {
        int payType = getDefaultPayType();
        return getFeeInfo(payType);
    }

    public int getDefaultPayType() {
        return PayManagerNative.getDefaultPayType();
    }

    public FeeInfo getFeeInfo(int payChannelId) {
        FeeInfo feeInfo = null;
        PayChannel channel = PayCore.getInstance().getChannel(payChannelId);
        if (channel != null) {
            feeInfo = channel.getFeeInfo();
        }
        return feeInfo;
    }

    public int getMarketType() {
        return PayManagerNative.getMarketType();
    }

    /**
     * Returns the live field, not a copy, so edits by the caller change the parameters that a
     * pending trade id listener will store.
     */
    public  HashMap<String,String> getOrderTempInfo(){
        LogUtil.i("pay-manager", "缓存临时数据，getOrderTempInfo");
        return tempPayMap;
    }

    /**
     * 获取支付订单参数，并删除本地订单信息
     * @param tradeId 需要检测的订单信息id
     * @param clearData 是否需要清除本地订单信息
     * @return 本地支付缓存数据
     */
    public HashMap<String,String> getPayGiftParam(String tradeId , boolean clearData) {
        LogUtil.i("pay-manager", "清除临时数据 tradeId = "+tradeId);
        // The pending order's temporary parameters are dropped on every call, whether or not
        // tradeId is found and whatever clearData says.
        tempPayMap.clear();
        // An empty in-memory map triggers a reload from "pay_charge"; if nothing is stored there,
        // the method returns null.
        if (payMap ==null || (payMap !=null && payMap.isEmpty()) ) {
            payMap = (HashMap) MmkvUtil.getMap("pay_charge");
            LogUtil.i("pay-manager", "payMap = null 本地数据初始化");
            if (payMap ==null){
                return null;
            }
        }
        // This is null when the trade id has no stored entry, and the removal below still runs.
        HashMap<String,String> temp = payMap.get(tradeId);
        if (clearData){
            LogUtil.i("pay-manager", "删除本地订单信息 tradeId "+tradeId);
            payMap.remove(tradeId);
            // 保存数据
            HashMap data =  new HashMap();
            for (String key: payMap.keySet()) {
                HashMap<String ,String> map = payMap.get(key);
                JSONObject json = new JSONObject(map) ;
                data.put(key ,json);
            }
            MmkvUtil.putMap("pay_charge" , data);
        }
        LogUtil.i("pay-manager", "清除临时数据2 payMap size " + payMap.size());
        return temp;
    }

    public int getPayOperator() {
        return PayManagerNative.getPayOperator();
    }

    /**
     * Blocks until a worker thread has fetched the unshipped orders. It returns
     * {"code":200,"orders":[...]} with seven fields per order, or code -1 with an empty array when
     * the list is null or empty. If JSON building throws, the result is null.
     */
    public String getUnshippedOrderList() {
        final String[] resultStr = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                List<UnshippedOrder> list = PayOrderManager.getInstance().fetchUnshippedOrders();
                try {
                    if (list!=null && list.size()!=0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("orderId", list.get(i).getOrderId());
                            jsonObject1.put("expireTime", list.get(i).getExpireTime());
                            jsonObject1.put("tradeState", list.get(i).getTradeState());
                            jsonObject1.put("payDesc", list.get(i).getPayDesc());
                            jsonObject1.put("payId", list.get(i).getPayId());
                            jsonObject1.put("payPrice", list.get(i).getPayPrice());
                            jsonObject1.put("payType", list.get(i).getPayType());
                            // Orders are placed at the same index as in the source list, so two
                            // orders fill positions 0 and 1.
                            jsonArray.put(i, jsonObject1);
                        }
                        jsonObject.put("code", 200);
                        jsonObject.put("orders", jsonArray);
                    } else {
                        jsonObject.put("code", -1);
                        jsonObject.put("orders", new JSONArray());
                    }
                    resultStr[0] = jsonObject.toString();
                } catch (JSONException jsonException) {
                    LogUtil.i("pay-manager", "jsonException ==> " + jsonException.toString());
                }finally {
                    latch.countDown();
                }
            }
        }).start();
        try{
            latch.await();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        LogUtil.i("pay-manager", "getUnshippedOrderList ==> " + resultStr[0]);
        return resultStr[0];
    }
    /**
     * Builds the same payload as getUnshippedOrderList but returns at once. It reports through
     * unshippedCallback with code 1 when there are orders, 0 when there are none, and -1 with an
     * empty list when JSON building fails. The callback runs on the worker thread.
     */
    public void getUnshippedOrderListInThread(){
        new Thread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                List<UnshippedOrder> list = PayOrderManager.getInstance().fetchUnshippedOrders();
                boolean hasOrders = true;
                try {
                    if (list != null && list.size() != 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("orderId", list.get(i).getOrderId());
                            jsonObject1.put("expireTime", list.get(i).getExpireTime());
                            jsonObject1.put("tradeState", list.get(i).getTradeState());
                            jsonObject1.put("payDesc", list.get(i).getPayDesc());
                            jsonObject1.put("payId", list.get(i).getPayId());
                            jsonObject1.put("payPrice", list.get(i).getPayPrice());
                            jsonObject1.put("payType", list.get(i).getPayType());
                            jsonArray.put(i, jsonObject1);
                        }
                        jsonObject.put("code", 200);
                        jsonObject.put("orders", jsonArray);
                    } else {
                        hasOrders = false;
                        jsonObject.put("code", -1);
                        jsonObject.put("orders", new JSONArray());
                    }
                    LogUtil.i("pay-manager", "getUnshippedOrderListInThread ==> " + jsonObject.toString());
                    if (unshippedCallback != null) {
                        unshippedCallback.onResult(hasOrders ? 1 : 0, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    // The fallback payload keeps the same shape as the normal one, so the callback
                    // can parse it the same way.
                    JSONObject json = new JSONObject();

                    try {
                        json.put("code", -1);
                        json.put("orders", new JSONArray());
                        if (unshippedCallback != null) {
                            unshippedCallback.onResult(-1, json.toString());
                        }
                    } catch (JSONException ignored) {

                    }

                }
            }
        }).start();

    }

    public void init(Context activity) {
        PayCore.getInstance().init(activity);
    }

    public boolean isCertificationed() {
        return PayCore.getInstance().isCertificationed();
    }

    public boolean isExitGame() {
        return PayCore.getInstance().isExitGame();
    }

    public boolean isMoreGame() {
        return PayCore.getInstance().isMoreGame();
    }

    public boolean openAppraise() {
        return PayCore.getInstance().openAppraise();
    }

    public void openCertification(PayCore.CertificationListener listener) {
        PayCore.getInstance().openCertification(listener);
    }

    public void openExitGame() {
        PayCore.getInstance().openExitGame();
    }

    public boolean openMarket(String packageName) {
        return PayCore.getInstance().openMarket(packageName);
    }

    public void openMoreGame() {
        PayCore.getInstance().openMoreGame();
    }

    public void orderPay(int productId) {
        // Price and pay type come from the default channel's fee configuration; if that channel
        // has no fee info or no item for productId, no order is placed.
        orderPay(productId, "");
    }

    public void orderPay(int productId, int giftPrice) {
        // Uses the default pay type and empty userInfo, with no statistics or temporary parameters
        // recorded.
        orderPay(productId, giftPrice, getDefaultPayType(), "");
    }

    public void orderPay(int productId, int giftPrice, int paySdk, String userInfo) {
        // Passes an empty notify string to PayManagerNative.
        PayManagerNative.orderPay(productId, giftPrice, paySdk, userInfo, "");
    }

    public void orderPay(int productId, int giftPrice, int paySdk, String userInfo, String notify) {
        PayManagerNative.orderPay(productId, giftPrice, paySdk, userInfo, notify);
    }

    public void orderPay(int productId, int giftPrice, int paySdk, String giftId,
                         String giftType, int giftNum, String levelId, String tokenType, String userInfo, String payPush) {
        Log.d("pay-manager", "支付统计，orderPay");
        // First fills tempPayMap and sends the "pay_purchase" event, then registers the trade id
        // listener, and only then places the order. The listener must be set before orderPay so
        // that the trade id callback can store these parameters.
        tempPayMap = buildGiftParams(productId, giftPrice, paySdk, giftId, giftType, giftNum , levelId,tokenType);
        final HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("appid", Utils.get_appid());
        statisticsMap.put("pid", Utils.get_prjid());
        statisticsMap.put("gift_id", giftId);
        statisticsMap.put("gift_type", giftType);
        statisticsMap.put("gift_price", giftPrice + "");
        statisticsMap.put("gift_num", giftNum + "");
        statisticsMap.put("token_type", tokenType);
        statisticsMap.put("pay_sdk", paySdk + "");
        statisticsMap.put("level_id", levelId);
        statisticsMap.put("pay_push", payPush);
        // This is the request time in milliseconds; it is kept in the stored parameters but not in
        // the statistics event.
        String time = System.currentTimeMillis() + ""; //获取系统时间戳
        tempPayMap.put("order_timestamp",time);
        TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_purchase", statisticsMap);
        setTradeIdListener(new PayCore.TradeIdListener() {
            @Override
            public void onTradeIdFailed() {

            }

            @Override
            public void onTradeIdReceived(PayInfo payInfo) {
                String tradeId = payInfo.getTradeId();
                LogUtil.i("pay-manager", "获取订单回调 tradeId = "+tradeId);
                // Only trade ids longer than one character are stored.
                if(tradeId != null && tradeId.length() > 1) {
                    LogUtil.i("pay-manager", "orderPay tempPayMap");

                    // If tempPayMap was cleared before the callback arrives, for example by
                    // getPayGiftParam, nothing is stored for this trade id.
                    if(tempPayMap != null && !tempPayMap.isEmpty()) {
                        tempPayMap.put("order_id",tradeId);
                        LogUtil.i("pay-manager", "添加 tradeId = "+tradeId);
                        putPayMap(tradeId,tempPayMap);
                    }
                }
            }
        });

        LogUtil.i("pay-manager", "orderPay 内购统计");

        // The order itself is priced from the default fee configuration through orderPay(int,
        // String). The giftPrice argument reaches only the statistics, and when no fee item
        // exists, no order follows the event that was already sent.
        orderPay(productId, userInfo);
    }

    public void orderPay(int productId, int giftPrice, String userInfo) {
        orderPay(productId, giftPrice, getDefaultPayType(), userInfo);
    }

    public void orderPay(int productId, String userInfo) {
        FeeInfo feeInfo = getDefaultFeeInfo();
        if (feeInfo != null) {
            FeeInfo.FeeItem item = feeInfo.getFeeItem(productId);
            if (item != null) {
                orderPay(productId, item.getPrice(), getDefaultPayType(), userInfo);
            }
        }
    }

    /**
     * Reads its order fields from string keys. Missing id and price default to "0", giftNum to
     * "1", payPush to "1", and the other text fields to "". Present numeric values must parse with
     * Integer.parseInt, and payType must be present and numeric. When isUse is nonzero, the
     * caller's map is changed in place.
     */
    public void orderPay(int isUse ,HashMap<String, String> map) {

        LogUtil.i("PayLog" , "支付统计，orderPay");
        String idStr = map.get("id") == null ? "0" : map.get("id");
        int productId = Integer.parseInt(idStr);
        LogUtil.i("PayLog" , "支付统计，orderPay id = " + productId);
        idStr = map.get("price") == null ? "0" : map.get("price");
        int giftPrice = Integer.parseInt(idStr);
        LogUtil.i("pay-manager", "支付统计，orderPay giftPrice = " + giftPrice);
        idStr = map.get("payType") == null ? "" : map.get("payType");
        int payType = Integer.parseInt(idStr);
        LogUtil.i("pay-manager", "支付统计，orderPay paySdk = " + payType);

        String giftId = "";
        if(map.get("giftId") == null){
            giftId = "";
        }else{
            giftId = map.get("giftId");
        }
        LogUtil.i("pay-manager", "支付统计，orderPay giftId = " + giftId);
        String giftType = "";
        if(map.get("giftType") == null){
            giftType = "";
        }else{
            giftType = map.get("giftType");
        }
        idStr = map.get("giftNum") == null ? "1" : map.get("giftNum");
        int giftNum = Integer.parseInt(idStr);
        LogUtil.i("pay-manager", "支付统计，orderPay giftNum = " + giftNum);
        String levelId = "";
        if(map.get("levelId") == null){
            levelId = "";
        }else{
            levelId = map.get("levelId");
        }
        LogUtil.i("pay-manager", "支付统计，orderPay levelId = " + levelId);
        String tokenType = "";
        if(map.get("tokenType") == null){
            tokenType = "";
        }else{
            tokenType = map.get("tokenType");
        }
        LogUtil.i("pay-manager", "支付统计，orderPay tokenType = " + tokenType);

        String userInfo = "";
        if(map.get("userdata") == null){
            userInfo = "";
        }else{
            userInfo = map.get("userdata");
        }

        LogUtil.i("PayLog", "支付统计，orderPay userdata = " + userInfo);

        String payDesc = "";
        if(map.get("payDesc") == null){
            payDesc = "";
        }else {
            payDesc = map.get("payDesc");
        }
        LogUtil.i("PayLog", "支付统计，orderPay payDesc = " + payDesc);
        String payCode = "";
        if(map.get("payCode") == null){
            payCode = "";
        }else {
            payCode = map.get("payCode");
        }
        LogUtil.i("PayLog", "支付统计，orderPay payCode = " + payCode);

        String custom = "";
        if(map.get("custom") == null){
            custom = "";
        }else{
            custom = map.get("custom");
        }
        LogUtil.i("PayLog", "支付统计，orderPay custom = " + custom);

        String payPushId = "1";
        if(map.get("payPush") == null){
            payPushId = "1";
        }else {
            payPushId = map.get("payPush");
        }
        LogUtil.i("PayLog", "支付统计，orderPay pay_push = " + payPushId);

        String extParams = "";
        if(map.get("extParams")==null){
            extParams = "";
        }else{
            extParams = map.get("extParams");
        }
        LogUtil.i("PayLog", "支付统计，orderPay extParams = " + extParams);

        // 重新给计费参数赋值
        if(isUse == 0){// 不使用本地计费配置
            LogUtil.i("PayLog", "不使用本地计费配置支付 isUse = "+isUse);
        }else{
            LogUtil.i("PayLog", "使用本地计费配置支付 isUse = "+isUse);
            FeeInfo feeInfo = getDefaultFeeInfo();
            if (feeInfo != null) {
                FeeInfo.FeeItem item = feeInfo.getFeeItem(productId);
                if (item != null) {
                    giftPrice = item.getPrice();
                    payCode = item.getPayCode();
                    map.put("price",Integer.toString(giftPrice));
                    map.put("payCode",payCode);
                    if (payDesc == null || payDesc.length() <= 0){
                        map.put("payDesc",item.getPayDesc());
                    }
                }else{
                    LogUtil.i("PayLog", "本地未找到配置，请检查！！！");
                    return;
                }
            }
        }

        // The statistics use the price after any override, so the event matches the order that is
        // actually placed.
        tempPayMap = buildGiftParams(productId, giftPrice, payType, giftId, giftType, giftNum , levelId,tokenType);
        final HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("appid", Utils.get_appid());
        statisticsMap.put("pid", Utils.get_prjid());
        statisticsMap.put("gift_id", giftId);
        statisticsMap.put("gift_type", giftType);
        statisticsMap.put("gift_price", giftPrice + "");
        statisticsMap.put("gift_num", giftNum + "");
        statisticsMap.put("token_type", tokenType+"");
        statisticsMap.put("pay_sdk", payType + "");
        statisticsMap.put("level_id", levelId);
        statisticsMap.put("pay_push", payPushId);
        // The keys from extParams are merged last and can overwrite same-named statistics keys.
        // The raw string is kept in tempPayMap so that the close-dialog event can merge it again.
        // If parsing fails, this is only logged and the order continues.
        if (extParams != null && extParams.length() > 0) {
            try {
                HashMap extMap = MmkvUtil.jsonToMap(extParams);
                statisticsMap.putAll(extMap);
                tempPayMap.put("extParams",extParams);
            }catch (Exception e2){
                LogUtil.i("pay-manager", "extParams json 转换失败 Exception: "+e2.toString());
            }
        }
        String time = System.currentTimeMillis() + "";
        tempPayMap.put("order_timestamp",time);
        TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_purchase", statisticsMap);

        // Behaves like the listener in the other gift orderPay: trade ids longer than one
        // character store a copy of tempPayMap as it is when the listener fires.
        setTradeIdListener(new PayCore.TradeIdListener() {
            @Override
            public void onTradeIdFailed() {

            }

            @Override
            public void onTradeIdReceived(PayInfo payInfo) {
                String tradeId = payInfo.getTradeId();
                if(tradeId != null && tradeId.length() > 1) {
                    if(tempPayMap != null && !tempPayMap.isEmpty()) {
                        tempPayMap.put("order_id",tradeId);
                        putPayMap(tradeId,tempPayMap);
                    }
                }
            }
        });

        // Forwards every key of the possibly updated map, as a new map, to the JSON-based native
        // order.
        orderPay(new HashMap<>(map));
    }

    /**
     * A null map is ignored. When payType is missing, the default pay type is added to the
     * caller's own map before the map is serialized to JSON.
     */
    public void orderPay(Map<String, Object> payParams) {
        if (payParams != null) {
            if (!payParams.containsKey("payType")) {
                payParams.put("payType",getDefaultPayType());
            }

            PayManagerNative.orderPayObj(new JSONObject(payParams).toString());
        }
    }

    public void putPayMap(String tradeId ,HashMap<String,String> temp){
        LogUtil.i("pay-manager", "添加订单信息");
        // A null or empty in-memory map is reloaded from storage, or started fresh when storage
        // has none, so that earlier persisted orders are not overwritten.
        if (payMap ==null || (payMap !=null && payMap.isEmpty()) ) {
            LogUtil.i("pay-manager", "同步本地订单信息");
            payMap = (HashMap) MmkvUtil.getMap("pay_charge");
            if (payMap ==null){
                LogUtil.i("pay-manager", "本地没有订单无需同步");
                payMap = new HashMap<>();
            }else{
                LogUtil.i("pay-manager", "同步本地订单成功");
            }
        }
        LogUtil.i("pay-manager", "存储map，同时保存数据到本地");
        // Storing a clone keeps the entry from changing when tempPayMap is later filled for
        // another order; a shallow copy is enough because the values are strings.
        payMap.put(tradeId,(HashMap<String, String>) temp.clone());

        // 保存数据
        HashMap data =  new HashMap();
        for (String key: payMap.keySet()) {
            HashMap<String ,String> map = payMap.get(key);
            JSONObject json = new JSONObject(map) ;
            data.put(key ,json);
        }
        if(!data.isEmpty()) {
            MmkvUtil.putMap("pay_charge" , data);
        }
    }



    public void setCCertificationListener(PayCore.CertificationListener listener) {
        PayCore.getInstance().setCCertificationListener(listener);
    }

    public void setGameExitCallback(Runnable callback) {
        PayCore.getInstance().setGameExitCallback(callback);
    }

    public void setOpenExitGameCallback(Runnable callback) {
        PayCore.getInstance().setOpenExitGameCallback(callback);
    }

    public void setPayResultCallback(PayCore.PayResultListener listener) {
        PayManagerNative.setPayResultCallback(listener);
    }

    public void setTradeIdListener(PayCore.TradeIdListener listener) {
        PayManagerNative.setTradeIdListener(listener);
    }

    public void setUnshippedCallback(PayManager.UnshippedCallback callback) {
        this.unshippedCallback = callback;
    }

    public void setvivoPrivilegeGame(final Runnable callback) {
        // Defers the PayCore call through ThreadUtils.post instead of running it on the caller's
        // thread.
        ThreadUtils.post(new Runnable() {
            public void run() {
                PayCore.getInstance().setvivoPrivilegeGame(callback);
            }
        });
    }

    public void showApproveCommonDialog() {
        // Does nothing when no dialog listener is registered on UiManager.
        if (UiManager.approveDialogListener != null) {
            UiManager.approveDialogListener.showDialog();
        }

    }

    /**
     * Looks up channels 11 and 10 and wires a button for each one that is initialised. Channel
     * count then decides the path: with two, the dialog is shown; with one, the dialog is skipped
     * and the order is placed at once on that channel; with none, nothing is shown or ordered. For
     * example, if only channel 10 is initialised, payType becomes 10, channelCount becomes 1, and
     * the order goes direct.
     */
    public void showPayFailDialog(Context activity, final PayInfo payInfo) {
        final PayFailDialog payFailDialog=new PayFailDialog(activity);
        PayChannel alipayChannel = PayCore.getInstance().getChannel(11);
        PayChannel wxpayChannel = PayCore.getInstance().getChannel(10);
        // 原来的 payDesc
        final String payDesc = payInfo.getPayDesc();
        // This snapshot of payInfo seeds a separate PayInfo for each channel with payMode 2, so
        // changing one channel's copy leaves payInfo untouched.
        final HashMap<String ,String> payMap = PayInfo.toMap(payInfo);
        payFailDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here payMap is the pending order's temporary parameters from getOrderTempInfo,
                // not the snapshot above. The close event is therefore sent only while those
                // parameters are still set.
                HashMap<String ,String> payMap = getOrderTempInfo();
                if (payMap!=null && !payMap.isEmpty()){
                    HashMap<String, String> statisticsMap = new HashMap<>();
                    statisticsMap.put("appid", Utils.get_appid());
                    statisticsMap.put("pid", Utils.get_prjid());
                    statisticsMap.put("gift_id", payMap.get("gift_id"));
                    statisticsMap.put("gift_type", payMap.get("gift_type"));
                    statisticsMap.put("gift_price", payMap.get("gift_price"));
                    statisticsMap.put("gift_num", payMap.get("gift_num"));
                    statisticsMap.put("token_type", payMap.get("token_type"));
                    statisticsMap.put("level_id", payMap.get("level_id"));
                    String extParams = payMap.get("extParams");
                    if (extParams != null && extParams.length() > 0) {
                        try {
                            HashMap extMap = MmkvUtil.jsonToMap(extParams);
                            statisticsMap.putAll(extMap);
                        }catch (Exception e2){
                            LogUtil.i("PayManager", "extParams json 转换失败 Exception: "+e2.toString());

                        }
                    }
                    TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_close_purchase_window", statisticsMap);
                }
                // Closing marks payResult 2 and reports it through PayCore.onPayClosed, apart from
                // the normal result path.
                payInfo.setPayResult(2);
                PayCore.getInstance().onPayClosed(payInfo);
                payFailDialog.dismiss();
            }
        });
        // payType ends up as the last initialised channel checked; it is used only when exactly
        // one channel is available.
        int payType = 0;
        int channelCount = 0;
        if (alipayChannel!=null && alipayChannel.isInited()){
            payType = 11;
            final PayInfo alipayInfo = new PayInfo(payMap);
            alipayInfo.setPayMode(2);
            alipayInfo.setPayType(11);
            payFailDialog.setOnAlipayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payFailDialog.dismiss();
                    Map<String, Object> payParams = new HashMap<>();
                    payParams.put("id", alipayInfo.getPayId());
                    payParams.put("price", alipayInfo.getPayPrice());
                    // Re-ordering keeps the original payDesc and goes through orderPay(Map), so
                    // only id, price, payDesc, payType and userdata are sent.
                    payParams.put("payDesc", payDesc);
                    payParams.put("payType", alipayInfo.getPayType());
                    payParams.put("userdata", alipayInfo.getUserdata());
                    orderPay(payParams);
                }
            });
            channelCount = 1;
        }
        if (wxpayChannel != null && wxpayChannel.isInited()){
            payType = 10;
            final PayInfo wxpayInfo = new PayInfo(payMap);
            wxpayInfo.setPayMode(2);
            wxpayInfo.setPayType(10);
            payFailDialog.setOnWxpayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payFailDialog.dismiss();
                    Map<String, Object> payParams = new HashMap<>();
                    payParams.put("id", wxpayInfo.getPayId());
                    payParams.put("price", wxpayInfo.getPayPrice());
                    payParams.put("payDesc", payDesc);
                    payParams.put("payType", wxpayInfo.getPayType());
                    payParams.put("userdata", wxpayInfo.getUserdata());
                    orderPay(payParams);
                }
            });
            channelCount++;
        }
        // 多个渠道可用时弹窗让用户选择，仅一个时直接用该渠道支付
        if (channelCount>1) {
            payFailDialog.show();
        } else if (channelCount==1){
            // The direct path keeps payInfo's notify value, which the dialog buttons do not send.
            PayManagerNative.orderPay(payInfo.getPayId(), payInfo.getPayPrice(), payType, payInfo.getUserdata(), payInfo.getNotify());
        }
    }

    /**
     * getUnshippedOrderListInThread sends code 1 for orders, 0 for none and -1 for a JSON error,
     * with the order payload as a JSON string.
     */
    public interface UnshippedCallback {
        void onResult(int code, String result);
    }
}
