/*
 * Checks pay rules on the PaySdkTest activity: unknown fee ids and pay types, request signing,
 * order checks, consume retries, replenish limits, and the string records that keep orders. Server
 * cases open a LocalServer, give canned answers per path, and count requests by path prefix to
 * read retry counts.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import app.sdk.core.LocalServer;
import app.sdk.pay.callback.ResultCallback;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.pay.PaySdkTest;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.vivo.VivoSignUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayRulesTest extends PaySdkTest {
    private static final String CONSUME = "/p/pay/order/v2/consume";
    private static final String SHIPPED = "{\"code\":200,\"list\":[{\"orderid\":\"R1\",\"expireTime\":\"0\",\"tradeState\":\"1\","
            + "\"payDesc\":\"60钻石\",\"payId\":\"1\",\"payPrice\":\"600\",\"payType\":\"107\"}]}";

    /**
     * Counts recorded requests whose text starts with the path; a prefix match is needed because
     * the query string follows it.
     */
    private static long count(LocalServer server, String path) {
        return server.requests.stream().filter(r -> r.startsWith(path)).count();
    }

    @Test
    public void unknownFeeIdsPlaceNoOrderAndPayTypesWithoutAChannelFail() {
        startSdk();
        // Fee id 99 has no fee item, so neither this call nor the map order below reaches the
        // listener.
        PayManager.getInstance().orderPay(99);
        HashMap<String, String> order = new HashMap<>();
        order.put("id", "99");
        order.put("payType", "107");
        PayManager.getInstance().orderPay(1, order);
        idleFor(1000);
        assertTrue(results.isEmpty());
        // Pay type 10 has no channel; its failure, result 1, arrives with main-looper idling
        // alone.
        PayManager.getInstance().orderPay(1, 600, 10, "");
        idle();
        assertEquals(1, results.get(0).getPayResult());
    }

    @Test
    public void ordersAreSignedWithoutEmptyValuesAndServerRequestsCarryTheirSign() throws Exception {
        HashMap<String, String> a = new HashMap<>();
        a.put("b", "2");
        a.put("a", "1");
        // An empty value must not change the sign: a with c empty must sign the same as b without
        // c, although their insertion orders differ too.
        a.put("c", "");
        HashMap<String, String> b = new HashMap<>();
        b.put("a", "1");
        b.put("b", "2");
        assertEquals(VivoSignUtils.getVivoSign(a, "key"), VivoSignUtils.getVivoSign(b, "key"));
        // A different key does change the sign.
        assertNotEquals(VivoSignUtils.getVivoSign(a, "key"), VivoSignUtils.getVivoSign(a, "other"));

        startSdk();
        // Opened after startSdk, so the first request it records is the unshipped-list request.
        try (LocalServer server = new LocalServer()) {
            PayManager.getInstance().getUnshippedOrderList();
            String value = Uri.parse(server.requests.get(0)).getQueryParameter("value");
            // The payload is URL-safe Base64 JSON in the value parameter; sign is taken out and
            // the remaining fields are signed again to compare.
            JSONObject request = new JSONObject(new String(Base64.decode(value, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String sign = (String) request.remove("sign");
            HashMap<String, String> fields = new HashMap<>();
            for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, request.getString(key));
            }
            assertEquals(PayHelper.sign(fields), sign);
        }
    }

    @Test
    public void aCheckedOrderThatIsNotPaidOnTheServerFails() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // A WAIT status is not paid, so the check ends in result 1.
            server.answer("/c/pay/queryOrder/v3", 200, "{\"res\":\"1\",\"data\":{\"orderstatus\":\"WAIT\"}}");
            startSdk();
            PayManager.getInstance().checkOrderId("C1");
            await(() -> !results.isEmpty());
            assertEquals(1, results.get(0).getPayResult());
        }
    }

    @Test
    public void aBusyConsumeIsTriedAgainAfterTwoSeconds() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(CONSUME, 200, "{\"code\":\"4021\",\"retMsg\":\"busy\"}");
            startSdk();
            List<ConsumeResult> consumed = new CopyOnWriteArrayList<>();
            PayOrderManager.getInstance().consumeOrderInThread("B1", new ResultCallback() {
                @Override
                public void onResult(ConsumeResult result, UnshippedOrder order) {
                    consumed.add(result);
                }
            });
            // Once the first consume is seen, the answer turns to success; only a retry can then
            // succeed, and exactly two requests show one retry.
            await(() -> count(server, CONSUME) == 1);
            server.answer(CONSUME, 200, "{\"code\":\"200\",\"retMsg\":\"ok\"}");
            await(() -> !consumed.isEmpty());
            assertTrue(consumed.get(0).isSuccess());
            assertEquals(2, count(server, CONSUME));
        }
    }

    /** Answers the shipped query and each consume as given, records replenished orders, and starts the SDK. */
    private List<PayInfo> startReplenishing(LocalServer server, String consumeAnswer) {
        server.answer("/p/pay/order/v2/shipped", 200, SHIPPED);
        server.answer(CONSUME, 200, consumeAnswer);
        List<PayInfo> replenished = new CopyOnWriteArrayList<>();
        PayCore.getInstance().setReplenishListener(replenished::add);
        startSdk();
        return replenished;
    }

    @Test
    public void replenishGivesUpAfterTenRetriesWithoutAResult() throws Exception {
        try (LocalServer server = new LocalServer()) {
            List<PayInfo> replenished = startReplenishing(server, "{\"code\":\"500\",\"retMsg\":\"error\"}");
            PayOrderManager.getInstance().triggerReplenish();
            // With every consume failing, 11 requests are the first try plus ten retries.
            await(() -> count(server, CONSUME) == 11);
            // A short pause then shows no twelfth request was made and nothing was replenished.
            Thread.sleep(200);
            assertEquals(11, count(server, CONSUME));
            assertTrue(replenished.isEmpty());
        }
    }

    @Test
    public void aPaidOrderAlreadyReportedIsReplenishedSilentlyOnce() throws Exception {
        try (LocalServer server = new LocalServer()) {
            List<PayInfo> replenished = startReplenishing(server, "{\"code\":\"200\",\"retMsg\":\"ok\"}");
            PayInfo paid = new PayInfo();
            paid.setTradeId("R1");
            // Reporting R1 as paid stores it in orders_paysuccess_not_consume before any
            // replenish.
            PayCore.getInstance().onPayResult(paid);
            PayOrderManager.getInstance().triggerReplenish();
            // The record leaving the store marks the first pass as done. After a second pass, R1
            // has been replenished exactly once.
            await(() -> !PayOrderManager.getInstance().containsRecord("orders_paysuccess_not_consume", "R1"));
            PayOrderManager.getInstance().triggerReplenish();
            await(() -> !replenished.isEmpty());
            assertEquals("R1", replenished.get(0).getTradeId());
            assertEquals(1, replenished.size());
        }
    }

    @Test
    public void aRecordOfAnotherOrderWhoseIdHoldsThisOneNeitherSilencesNorKeepsIt() throws Exception {
        try (LocalServer server = new LocalServer()) {
            List<PayInfo> replenished = startReplenishing(server, "{\"code\":\"200\",\"retMsg\":\"ok\"}");
            // XR1#Y# holds the text R1 only inside the entry XR1, so it must not count as a record
            // of R1.
            MmkvUtil.putString("orders_paysuccess_not_consume", "XR1#Y#");
            PayOrderManager.getInstance().triggerReplenish();
            await(() -> !replenished.isEmpty());
            assertEquals("R1", replenished.get(0).getTradeId());

            // Appending and then removing R1 must give back the exact stored text, so removal
            // matches whole entries and leaves XR1 alone.
            PayOrderManager.getInstance().appendRecord("orders_paysuccess_not_consume", "R1");
            PayOrderManager.getInstance().removeRecordEntry("orders_paysuccess_not_consume", "R1");
            assertEquals("XR1#Y#", MmkvUtil.getString("orders_paysuccess_not_consume", ""));
        }
    }

    @Test
    public void orderRecordsSurviveARestartAndChannelOrdersKeepOneEntryEach() {
        startSdk();
        HashMap<String, String> order = new HashMap<>();
        order.put("id", "1");
        order.put("payType", "107");
        order.put("giftId", "gift-1");
        PayManager.getInstance().orderPay(1, order);
        idleFor(1000);
        String tradeId = results.get(0).getTradeId();
        // A new PayManager, not the singleton, still finds the gift by trade id, so the gift
        // record is kept outside the instance.
        assertEquals("gift-1", new PayManager().getPayGiftParam(tradeId, true).get("gift_id"));
        assertFalse(MmkvUtil.getString("pay_charge", "").contains(tradeId));

        PayOrderManager orders = PayOrderManager.getInstance();
        orders.appendChannelOrderInfo("channel_order_test", "a");
        orders.appendChannelOrderInfo("channel_order_test", "b");
        orders.appendChannelOrderInfo("channel_order_test", "a");
        // Appending a again moves it to the end rather than adding a second entry: a, b, a gives
        // [b, a].
        assertEquals("[b, a]", orders.getChannelOrderList("channel_order_test").toString());
        orders.removeChannelOrderInfo("channel_order_test", "b");
        assertEquals("[a]", orders.getChannelOrderList("channel_order_test").toString());
    }
}
