/*
 * Replenishes paid orders that the server still lists as undelivered: it fetches that list with a
 * signed, encoded GET, consumes each order with another GET and reports every outcome through
 * callbacks. The process-wide instance comes from getInstance(). Which path runs depends on
 * mUnityVersion, which initReplenish reads. At 205 or above, orders are only handed to PayCore on
 * a worker thread. Below that, each order is consumed with retries and the results go to the
 * caller's callback or to the single PayResultListener. It also keeps per-channel order ids in
 * MMKV as "#"-terminated strings and an in-memory per-channel OrderInfo cache, and uses payCount
 * so that each payment triggers at most one delayed replenish on resume.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.sdk.view.NativeViewFactory;
import app.sdk.pay.callback.ResultCallback;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.utils.EncodeUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.bean.ChannelOrderType;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.OrderInfo;
import com.brilavan.pay.bean.UnshippedOrder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单补单管理类
 */
public class PayOrderManager {

    /**
     * The holder idiom creates the instance lazily and thread-safely, when InstanceHolder is first
     * touched by this call.
     */
    public static PayOrderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化并延时触发补单操作
     */
    public void initReplenish(Context context) {
        // This must run before any isNewUnityVersion call, because until then mUnityVersion is 0
        // and the older consume path is always chosen.
        mUnityVersion = PayHelper.getUnityVersion(context);
        // At version 205 or above no delayed replenish is scheduled here; triggerReplenish must
        // then be called from elsewhere.
        if (isNewUnityVersion()) {
            return;
        }

        // The config value is read in milliseconds. A missing or empty value keeps 2000, and a
        // non-numeric value such as "abc" throws inside the try, is swallowed, and also keeps
        // 2000.
        String delayStr = NativeViewFactory.getInstance().getConfig("replenishmentDelay");
        int delay = 2000;
        if (!TextUtils.isEmpty(delayStr)) {
            try {
                delay = Integer.valueOf(delayStr);
            } catch (Exception e) {
            }
        }
        // 延时主动发起补单
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the main thread, but triggerReplenish starts its own worker thread,
                // so the network work stays off the main looper.
                triggerReplenish();
            }
        }, delay);
    }

    /**
     * 补单结果回调
     */
    public interface PayResultListener {
        /**
         * On the old path this is called from the worker thread that launchReplenish starts, so
         * any UI work must be posted back to the main thread.
         */
        void onPayResult(ConsumeResult result, UnshippedOrder order);
    }

    // 支付次数，onResume时据此补单
    private int payCount = 0;
    /**
     * This stays 0 until initReplenish stores the value read by PayHelper, and it is compared with
     * 205 in isNewUnityVersion.
     */
    private int mUnityVersion = 0;
    /**
     * Maps an order id to a status code. Only the value 2 counts as paid in isPaySucceeded.
     */
    private volatile ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<>();
    /**
     * The copy-on-write list lets consumePayOrder iterate over it on worker threads while
     * addResultListener adds to it.
     */
    private List<ResultCallback> callbacks = new CopyOnWriteArrayList<>(); // 消耗结果回调

    /**
     * volatile makes a listener set from another thread visible to the replenish worker thread.
     */
    private volatile PayResultListener listener;
    /**
     * Read by scheduleResumeReplenish to skip replenishing an order that already completed
     * normally.
     */
    private String payOrderId;

    // 按渠道缓存的订单信息
    private ConcurrentHashMap<String, List<OrderInfo>> orderInfoMap = new ConcurrentHashMap<>();

    /**
     * 是否支付成功
     */
    public boolean isPaySucceeded(String orderId) {
        boolean ret = false;
        if (TextUtils.isEmpty(orderId)) {
            return ret;
        }
        if (statusMap != null) {
            // Yields true only when the id is present with status exactly 2. An unknown id, or any
            // other status, gives false.
            ret = statusMap.containsKey(orderId) && statusMap.get(orderId) == 2;
        }
        return ret;
    }

    public boolean isNewUnityVersion() {
        // Evaluated and logged on every call, because it decides between the background-hand-off
        // path and the consume path.
        boolean ret = mUnityVersion >= 205;
        LogUtil.debug("pay-manager", "currentUnityVersion = " + mUnityVersion + "  isNew = " + ret);
        return ret;
    }

    public void incrementPayCount() {
        // Each payment adds one, and each later tryReplenishOnResume uses up one.
        payCount++;
    }

    @Deprecated
    PayInfo findOrderById(String orderId) {
        return null;
    }

    protected void reset() {
    }

    protected void tryReplenishOnResume() {
        LogUtil.debug("pay-manager", "mPayCnt = " + payCount);
        // For example, two payments followed by three resumes schedule two replenishes, and the
        // third resume does nothing because payCount is back to 0.
        if (payCount > 0) {
            scheduleResumeReplenish();
            payCount--;
        }
    }

    /**
     * The signature is computed over appid, deviceId and the timestamp before "sign" is added, so
     * it never covers itself. On any exception this returns "", which leaves the request URL
     * ending in "?value=".
     */
    private String encodeUnshippedParams() {
        // 传参设置
        try {
            // 请求参数组装
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", Utils.get_appid());
            map.put("deviceId", PayHelper.getDeviceId());
            // The timestamp is in whole seconds, so 5500 ms becomes "5".
            map.put("timestamp", System.currentTimeMillis() / 1000 + "");

            // 签名生成
            String encodeStr = PayHelper.sign(map);

            // 加密
            JSONObject object = new JSONObject(map);
            object.put("sign", encodeStr);

            String encodeData = EncodeUtils.encode(object.toString());
            LogUtil.debug("pay-manager", "unshipped encode = " + encodeData);
            return encodeData;
        } catch (Exception e) {
            LogUtil.debug("pay-manager", "unshipped error = " + e.toString());
        }
        return "";
    }

    /**
     * Built the same way as the unshipped parameters, but with transactionId in place of deviceId,
     * so the server can match the order being consumed.
     */
    private String encodeConsumeParams(String transactionId) {
        try {
            // 请求参数组装
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", Utils.get_appid());
            map.put("transactionId", transactionId);
            map.put("timestamp", System.currentTimeMillis() / 1000 + "");

            // 签名生成
            String encodeStr = PayHelper.sign(map);
            // 加密
            JSONObject object = new JSONObject(map);
            object.put("sign", encodeStr);
            String encodeData = EncodeUtils.encode(object.toString());
            LogUtil.debug("pay-manager", "consume encode = " + encodeData);
            return encodeData;
        } catch (Exception e) {
            LogUtil.debug("pay-manager", "consume error = " + e.toString());
        }
        return "";
    }

    /**
     * 启动补单线程
     */
    private void launchReplenish(final ResultCallback callback) {
        // replenishOrders runs on a new thread because it performs blocking network calls. The
        // wrapper either forwards each result to the given callback or, when none is given,
        // removes duplicates before notifying the listener.
        LogUtil.debug("pay-manager", "发起补单 ===> ");

        new Thread(new Runnable() {
            @Override
            public void run() {
                replenishOrders(new ResultCallback() {
                    @Override
                    public void onResult(ConsumeResult result, UnshippedOrder order) {
                        if (result != null) {
                            LogUtil.debug("pay-manager", "补单、消耗结果 ===> " + result.toString());
                        }
                        if (callback != null) {
                            callback.onResult(result, order);
                        } else {
                            // The result's order id is preferred, and the order's own id is used
                            // when it is empty.
                            String trOrderId = result.getOrderId();
                            if (TextUtils.isEmpty(trOrderId)) {
                                trOrderId = order.getOrderId();
                            }
                            // 已返回支付成功的订单只移除记录，不再回调
                            if (containsRecord("orders_paysuccess_not_consume", trOrderId)) {
                                LogUtil.debug("pay-manager", "already return paysuccess, launch consume no return");
                                removeRecordEntry("orders_paysuccess_not_consume", trOrderId);
                                return;
                            } else {
                                if (listener != null) {
                                    listener.onPayResult(result, order);
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 补单、消耗未发货订单，失败的订单重试
     */
    private void replenishOrders(final ResultCallback callback) {
        // This blocks the calling thread. It makes one consume pass over all orders, then retry
        // rounds for the failures, and calls back only for successes; orders that still fail are
        // only logged.
        LogUtil.debug("pay-manager", "是否在主线程补单 ==> " + (PayHelper.isMainThread() ? "是" : "否"));
        List<UnshippedOrder> orders = fetchUnshippedOrders();

        if (orders == null || orders.size() == 0) {
            LogUtil.debug("pay-manager", "无补单信息，无需补单");
            return;
        }
        // 建立orderId和order的对应关系缓存Map
        HashMap<String, UnshippedOrder> orderCache = new HashMap<>();

        // Copy-on-write means the for-each below walks a snapshot, so removing an id inside it is
        // allowed and the rest of that round still runs.
        CopyOnWriteArrayList<String> consumeFailOrders = new CopyOnWriteArrayList<>();

        // 补单消耗列表
        for (UnshippedOrder order : orders) {
            String oId = order.getOrderId();
            LogUtil.debug("pay-manager", "begin consume tmpOrderId ===> " + oId);
            orderCache.put(oId, order);
            // Through consumePayOrder, every attempt, failures included, also reaches the
            // listeners added by addResultListener.
            ConsumeResult result = consumePayOrder(oId);

            if (result != null && result.isSuccess()) {
                LogUtil.debug("pay-manager", "consumePayOrderInternal 补单消耗成功，通知发货");
                if (callback != null) {
                    result.setOrderId(oId);
                    result.setMessage("补单消耗成功");
                    callback.onResult(result, order);
                }
            } else {
                LogUtil.debug("pay-manager", "consumePayOrderInternal 补单消耗失败，加入重新消耗列表");
                consumeFailOrders.add(oId);
            }
        }

        // 失败订单最多重试10轮
        int maxLimitCnt = 10;
        // There is no pause between rounds. For example, an order that first succeeds on the third
        // round is removed then, and the fourth round finds the list empty and stops.
        while (maxLimitCnt > 0) {
            if (consumeFailOrders.isEmpty()) {
                LogUtil.debug("pay-manager", "consumeFailOrders 补单列表无待消耗订单");
                break;
            }
            for (String oId : consumeFailOrders) {
                ConsumeResult result = consumePayOrder(oId);
                if (result != null && result.isSuccess()) {
                    LogUtil.debug("pay-manager", "consumeFailOrders 补单消耗成功，通知发货");
                    consumeFailOrders.remove(oId);
                    if (callback != null) {
                        result.setOrderId(oId);
                        result.setMessage("补单消耗成功");
                        callback.onResult(result, orderCache.get(oId));
                    }
                }
            }
            maxLimitCnt--;
            LogUtil.debug("pay-manager", "consumeFailOrders maxTimes ==> " + maxLimitCnt);
        }

        if (!consumeFailOrders.isEmpty()) {
            for (String r : consumeFailOrders) {
                LogUtil.debug("pay-manager", "consumeFailOrders 补单未消耗成功订单 ==> " + r);
            }
        }
    }

    /**
     * 订单消耗方法
     */
    private ConsumeResult consumeOrder(String tmpOId) {

        // An empty id is rejected without a request. Otherwise the outcome depends on the HTTP
        // status and then on the JSON "code" in the body. Only the success result has setOrderId
        // called on its builder.
        LogUtil.debug("pay-manager", "是否在主线程消单 ==> " + (PayHelper.isMainThread() ? "是" : "否"));

        ConsumeResult.Builder builder;
        String errPrefix = "";

        if (TextUtils.isEmpty(tmpOId)) {
            errPrefix = "订单ID不能为空";
            builder = new ConsumeResult.Builder();
            builder.setMessage(errPrefix);
            return builder.build();
        }

        String encodeStr = encodeConsumeParams(tmpOId);
        // The host comes from Utils for the "p" key. The encoded parameters go into the single
        // query parameter "value".
        String host = Utils.getHostUrl("p", "/pay/order/v2/consume");
        StringBuilder urlB = new StringBuilder(host);
        urlB.append("?value=");
        urlB.append(encodeStr);
        String consumUrl = urlB.toString();

        LogUtil.debug("pay-manager", "comsume order url = " + consumUrl);

        HttpResponse mHttpResponse = NetClient.getInstance().get(consumUrl, "");
        // A null response is reported as a network failure with no code set, so callers see a
        // result that is not successful.
        if (mHttpResponse == null) {
            errPrefix = "网络异常";
            builder = new ConsumeResult.Builder();
            builder.setMessage(errPrefix);
            return builder.build();
        }

        LogUtil.debug("pay-manager", "comsume response ==> " + mHttpResponse.toString());
        int respCode = mHttpResponse.getCode();
        // Any HTTP status other than 200 is passed back as the result code, together with the
        // response message.
        if (respCode != HttpURLConnection.HTTP_OK) {
            builder = new ConsumeResult.Builder();
            builder.setMessage(mHttpResponse.getMessage());
            builder.setCode(respCode);
            return builder.build();
        }

        String body = mHttpResponse.getBody();
        if (!TextUtils.isEmpty(body)) {
            LogUtil.debug("pay-manager", "comsume body = " + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                // 200:成功
                String code = jsonObject.getString("code");
                String retMsg = jsonObject.getString("retMsg");

                if (TextUtils.equals("200", code)) {
                    builder = new ConsumeResult.Builder();
                    builder.setOrderId(tmpOId);
                    builder.setCode(HttpURLConnection.HTTP_OK);
                    builder.setSuccess(true);
                    return builder.build();
                }

                builder = new ConsumeResult.Builder();
                // 标记消耗结果为false
                builder.setMessage(retMsg);
                // The string code is parsed to an int for the result, so "4021" becomes 4021, and
                // an empty code becomes -1.
                builder.setCode(TextUtils.isEmpty(code) ? -1 : Integer.valueOf(code));
                builder.setSuccess(false);
                return builder.build();
            } catch (JSONException e) {
                errPrefix = "请求返回错误";
            }

        } else {
            LogUtil.debug("pay-manager", "comsume body empty");
            errPrefix = "无效请求";
        }
        // Reached only for a JSON parse failure or an empty body, with errPrefix holding the
        // matching message.
        builder = new ConsumeResult.Builder();
        builder.setMessage(errPrefix);
        return builder.build();
    }

    /**
     * 获取服务器端下发的未发货订单列表
     */
    public List<UnshippedOrder> fetchUnshippedOrders() {
        // Returns null, never an empty list, for every failure: a null response, a non-200 status,
        // an empty body, a body that fails to parse, or an empty "list". This call blocks on the
        // network.
        String encodeStr = encodeUnshippedParams();

        String host = Utils.getHostUrl("p", "/pay/order/v2/shipped");
        StringBuilder urlB = new StringBuilder(host);
        urlB.append("?value=");
        urlB.append(encodeStr);
        String shippedUrl = urlB.toString();

        LogUtil.debug("pay-manager", "unshiped order url = " + shippedUrl);
        HttpResponse mHttpResponse = NetClient.getInstance().get(shippedUrl, "");
        if (mHttpResponse == null) {
            return null;
        }

        int respCode = mHttpResponse.getCode();
        LogUtil.debug("pay-manager", "unshiped  response = " + mHttpResponse.toString());
        if (respCode != HttpURLConnection.HTTP_OK) {
            return null;
        }

        String body = mHttpResponse.getBody();
        LogUtil.debug("pay-manager", "unshiped  response body = " + body);

        if (TextUtils.isEmpty(body)) {
            LogUtil.debug("pay-manager", "unshiped body empty");
            return null;
        }

        return parseUnshippedOrders(body.toString());
    }

    /**
     * 解析返回的未发货订单数据
     */
    private List<UnshippedOrder> parseUnshippedOrders(String bodyStr) {
        // The expected body is {"code":200,"list":[...]}. On Android, getInt also accepts the
        // string "200".
        if (TextUtils.isEmpty(bodyStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            // 200:成功
            int code = jsonObject.getInt("code");
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // getJSONArray throws when "list" is missing, which the catch turns into null. An
            // empty array also returns null.
            if (jsonArray == null || jsonArray.length() == 0) {
                LogUtil.debug("pay-manager", "无未发货订单");
                return null;
            }
            List<UnshippedOrder> orderL = new ArrayList<>();
            // Each element must carry all seven keys. If one is missing, a JSONException discards
            // the whole list instead of returning part of it.
            for (int i = 0; i < jsonArray.length(); i++) {
                UnshippedOrder unshippedInfo = new UnshippedOrder();

                unshippedInfo.setOrderId(jsonArray.getJSONObject(i).getString("orderid"));
                unshippedInfo.setExpireTime(jsonArray.getJSONObject(i).getString("expireTime"));
                unshippedInfo.setTradeState(jsonArray.getJSONObject(i).getString("tradeState"));
                unshippedInfo.setPayDesc(jsonArray.getJSONObject(i).getString("payDesc"));
                unshippedInfo.setPayId(jsonArray.getJSONObject(i).getString("payId"));
                unshippedInfo.setPayPrice(jsonArray.getJSONObject(i).getString("payPrice"));
                unshippedInfo.setPayType(jsonArray.getJSONObject(i).getString("payType"));
                orderL.add(unshippedInfo);
            }
            LogUtil.debug("pay-manager", "未发货订单列表：\n" + orderL.toString());
            return orderL;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 非主线程补单
     */
    private void replenishInBackground() {
        // Used on the new-version path. Orders are not consumed here; each one is converted to a
        // PayInfo and passed to PayCore on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UnshippedOrder> orders = fetchUnshippedOrders();
                if (orders == null || orders.size() == 0) {
                    LogUtil.debug("pay-manager", "run - 无补单信息，无需补单");
                    return;
                }
                for (UnshippedOrder info : orders) {
                    LogUtil.debug("pay-manager", "run - " + info.getOrderId());
                    PayInfo payInfo = PayHelper.toPayInfo(info);
                    PayCore.getInstance().onReplenishResult(payInfo);
                }
            }
        }).start();
    }

    /**
     * 延时在主线程触发补单
     */
    private void scheduleResumeReplenish() {
        // Only default pay types 10 and 11 schedule a resume replenish; any other type returns
        // right away.
        int paySdkId = PayManager.getInstance().getDefaultPayType();
        if (11 != paySdkId) {
            if (10 != paySdkId) {
                return;
            }
        }

        // Runs on the main looper 2500 ms later. triggerReplenish then starts its own thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // For a null or empty payOrderId isPaySucceeded returns false, so the replenish
                // goes ahead.
                boolean replenishmentPayOrder = isPaySucceeded(getPayOrderId());
                LogUtil.debug("pay-manager", "order onresume replenishmentPayOrder = " + replenishmentPayOrder);
                if (replenishmentPayOrder) {
                    LogUtil.debug("pay-manager", "onresume supplement but already nomalry pay finish,so reture [wx]");
                    return;
                }
                triggerReplenish();
            }
        }, 2500);

    }

    /**
     * 触发补单
     */
    public void triggerReplenish() {
        // Routes by version. The older path also needs PayHelper.isReplenishAllowed(), and passes
        // a null callback so results reach the listener after the duplicate check.
        if (isNewUnityVersion()) {
            // 非主线程补单
            replenishInBackground();
        } else {
            if (!PayHelper.isReplenishAllowed()) {
                return;
            }
            launchReplenish(null);
        }

    }

    /**
     * Stores the channel's ids under the channel name as "id#id#". Any existing copy of orderId is
     * dropped and the id is re-appended, so "a#b#" with "a" becomes "b#a#". A blank or
     * whitespace-only orderId is ignored.
     */
    public void appendChannelOrderInfo(@ChannelOrderType String channel, String orderId) {
        if (channel != null && orderId != null && (!TextUtils.isEmpty(orderId.trim()))) {
            List<String> orderList = getChannelOrderList(channel);
            if (orderList != null && !orderList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String op : orderList) {
                    // Empty segments are skipped as well, so they are not written back.
                    if (op != null && (!TextUtils.isEmpty(op)) && !op.equals(orderId)) {
                        sb.append(op);
                        sb.append("#");
                    }
                }

                sb.append(orderId);
                sb.append("#");
                LogUtil.debug("pay-manager", "saveChannelOrderInfoAsAppend: 1 " + sb.toString());
                MmkvUtil.putString(channel, sb.toString());
            } else {
                String op = orderId + "#";
                LogUtil.debug("pay-manager", "saveChannelOrderInfoAsAppend: 2 " + op);
                MmkvUtil.putString(channel, op);
            }
        }
    }

    // 按渠道缓存订单信息
    public void addOrderInfo(@ChannelOrderType String channel, OrderInfo orderInfo) {
        // Duplicates are judged by OrderInfo.equals. The per-channel lists are plain ArrayLists
        // held by the concurrent map.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (orderInfo == null) {
            return;
        }

        List<OrderInfo> infoList = orderInfoMap.get(channel);
        LogUtil.debug("pay-", "infoList = " + infoList);

        if (infoList == null) {
            infoList = new ArrayList<>();
            infoList.add(orderInfo);
        } else {
            if (!infoList.contains(orderInfo)) {
                infoList.add(orderInfo);
            }
        }

        // For an existing channel this stores the same list reference that was just changed in
        // place.
        if (orderInfoMap.containsKey(channel)) {
            orderInfoMap.replace(channel, infoList);
        } else {
            orderInfoMap.put(channel, infoList);
        }
    }

    /**
     * Listeners are compared by equals to avoid double registration. They are notified of every
     * consume attempt, failures included.
     */
    public void addResultListener(ResultCallback listener) {
        if (listener == null) {
            return;
        }
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null removes it.
     */
    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * Appends "id#" even when the id is already present, so an id can appear several times, and
     * each removeRecordEntry call takes out one copy.
     */
    public void appendRecord(String entryName, String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        String recordIds = MmkvUtil.getString(entryName, "");
        StringBuilder builder = new StringBuilder(recordIds);
        builder.append(orderId).append("#");
        MmkvUtil.putString(entryName, builder.toString());
    }

    public void removeRecordEntry(String entryName, String tradeId) {
        if (TextUtils.isEmpty(tradeId)) {
            return;
        }
        String recordIds = MmkvUtil.getString(entryName, "");
        if (TextUtils.isEmpty(recordIds)) {
            return;
        }

        // Removes only the first whole entry "id#", e.g. "xa1#b#a1#" less "a1" gives "xa1#b#".
        recordIds = ("#" + recordIds).replaceFirst("#" + Pattern.quote(tradeId) + "#", "#").substring(1);

        MmkvUtil.putString(entryName, recordIds);
    }

    public void recordPaySuccessBeforeReplenish(String currOrderId, String replishOrderId) {
        // This removes, rather than adds, an entry in "orders_paysuccess_before_replenish". It
        // uses currOrderId, or replishOrderId when currOrderId is empty.
        removeRecordEntry("orders_paysuccess_before_replenish", TextUtils.isEmpty(currOrderId) ? replishOrderId : currOrderId);
    }

    public boolean containsRecord(String entryName, String tradeId) {
        if (TextUtils.isEmpty(tradeId)) {
            return false;
        }
        // A missing key reads as "", so an absent record and an empty one both give false.
        String recordIds = MmkvUtil.getString(entryName, "");
        if (TextUtils.isEmpty(recordIds)) {
            return false;
        }
        // Matches a whole entry: "#a1#" is looked for in "#xa1#a1#", so "a1" does not match "xa1#".
        return ("#" + recordIds).contains("#" + tradeId + "#");
    }

    public OrderInfo findOrderInfo(@ChannelOrderType String channel, String orderId) {

        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        // A linear scan that returns the first match, or null when the channel or id is empty, or
        // when no entry matches.
        if (orderId == null || TextUtils.isEmpty(orderId)) {
            return null;
        }
        List<OrderInfo> infoList = orderInfoMap.get(channel);
        if (infoList != null && !infoList.isEmpty()) {
            for (OrderInfo info : infoList) {
                // Matches on the order id (the trade id), as removeOrderInfo does.
                if (info == null || info.getOrderId() == null) {
                    continue;
                }
                if (info.getOrderId().equals(orderId)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    public void removeOrderInfo(@ChannelOrderType String channel, String orderId) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (orderId == null || TextUtils.isEmpty(orderId)) {
            return;
        }

        List<OrderInfo> infoList = orderInfoMap.get(channel);
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        // Only the first match is removed. Breaking right after the remove keeps the ArrayList
        // iterator from throwing ConcurrentModificationException on its next step.
        for (OrderInfo info : infoList) {
            if (info == null || info.getOrderId() == null) {
                continue;
            }
            if (info.getOrderId().equals(orderId)) {
                infoList.remove(info);
                break;
            }
        }

        // The list was already changed in place, so this stores the same reference again.
        if (orderInfoMap.containsKey(channel)) {
            orderInfoMap.replace(channel, infoList);
        }
    }


    public List<String> getChannelOrderList(@ChannelOrderType String channel) {
        if (channel == null) {
            return null;
        }
        // Reads the "#"-terminated string written by appendChannelOrderInfo or
        // removeChannelOrderInfo.
        String channelOrders = MmkvUtil.getString(channel, "");
        if (channelOrders == null || TextUtils.isEmpty(channelOrders)) {
            return null;
        }
        // split drops trailing empty strings, so "a#b#" becomes ["a","b"], and a lone "#" gives an
        // empty array and so null.
        String[] orderList = channelOrders.split("#");
        if (orderList == null || orderList.length == 0) {
            return null;
        }
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to it
        // or remove from it.
        return Arrays.asList(orderList);
    }

    /**
     * Unlike removeRecordEntry, this drops every entry equal to orderId. When none are left it
     * stores "".
     */
    public void removeChannelOrderInfo(@ChannelOrderType String channel, String orderId) {
        if (channel != null && orderId != null && (!TextUtils.isEmpty(orderId.trim()))) {
            List<String> orderList = getChannelOrderList(channel);
            if (orderList != null && !orderList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String op : orderList) {
                    if (op == null || op.equals(orderId)) {
                        continue;
                    }
                    sb.append(op);
                    sb.append("#");
                }
                LogUtil.debug("pay-manager", "deleteChannelOrderInfo: " + sb.toString());
                MmkvUtil.putString(channel, sb.toString());
            }
        }
    }

    public String getPayOrderId() {
        // The shown code only reads this value, in scheduleResumeReplenish.
        return payOrderId;
    }

    // 在子线程中消耗单个订单，失败时重试
    public void consumeOrderInThread(final String tmpOId, final ResultCallback listener) {
        // Consumes one order on a new thread. A first failure is retried only when its code is
        // 4021, at most three times, with a 2-second sleep before each attempt. The listener then
        // receives the final result on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<String> consumeFailOrders = new CopyOnWriteArrayList<>();
                ConsumeResult result = consumePayOrder(tmpOId);

                // A null result, or a failure with any other code, is not retried and goes
                // straight to the listener.
                if (result != null && !result.isSuccess() && result.getCode() == 4021) {
                    LogUtil.debug("pay-manager", "consumePayOrderInThread 补单消耗失败，加入重新消耗列表");
                    consumeFailOrders.add(tmpOId);
                }

                // 最多重试3次
                int maxLimitCnt = 3;
                if (consumeFailOrders.size() > 0) {
                    while (maxLimitCnt > 0) {
                        LogUtil.debug("pay-manager", "consumePayOrderInThread maxLimitCnt " + maxLimitCnt);
                        if (consumeFailOrders.isEmpty()) {
                            break;
                        }
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        for (String oId : consumeFailOrders) {
                            ConsumeResult retryResult = consumePayOrder(oId);
                            if (retryResult != null && retryResult.isSuccess()) {
                                LogUtil.debug("pay-manager", "consumeFailOrders 消耗成功");
                                consumeFailOrders.remove(oId);
                                // Setting the counter to 0 and then decrementing it below ends the
                                // while loop right after a success.
                                maxLimitCnt = 0;
                                // result is replaced only on success, so when every retry fails
                                // the listener still receives the first failure.
                                result = retryResult;
                                break;
                            }
                        }
                        maxLimitCnt--;
                    }
                }

                if (listener != null) {
                    // The listener receives a new UnshippedOrder that carries only the order id.
                    UnshippedOrder orderEntry = new UnshippedOrder();
                    orderEntry.setOrderId(tmpOId);
                    listener.onResult(result, orderEntry);
                }
            }
        }).start();
    }

    /**
     * 消费交易订单
     */
    public ConsumeResult consumePayOrder(String orderId) {
        // Runs on the caller's thread and blocks on the network. Each registered ResultCallback is
        // then called with an UnshippedOrder built from the result's order id, which consumeOrder
        // sets only on success.
        ConsumeResult result = consumeOrder(orderId);
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ResultCallback lstener : callbacks) {
                lstener.onResult(result, new UnshippedOrder(result.getOrderId()));
            }
        }
        return result;
    }

    private static class InstanceHolder {
        /**
         * Built once, when the JVM initializes the holder class.
         */
        private static final PayOrderManager INSTANCE = new PayOrderManager();
    }
}
