/*
 * Runs whole pay flows on the PaySdkTest activity against VivoUnionSDK and a local server. It
 * covers start-up init, orders with and without payment, server order lists, consume, check and
 * replenish, and the exit dialog. Each test calls startSdk itself, after setting up whatever the
 * start must already see, such as server answers or a replenish listener.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import app.sdk.core.LocalServer;
import app.sdk.pay.callback.ResultCallback;

import com.brilavan.pay.PaySdkTest;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.vivo.agents.VivoInit;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayJobsTest extends PaySdkTest {
    /**
     * One unshipped order T9 for fee id 1 at price 600, with every field given as a string.
     */
    private static final String SHIPPED = "{\"code\":200,\"list\":[{\"orderid\":\"T9\",\"expireTime\":\"0\",\"tradeState\":\"1\","
            + "\"payDesc\":\"60钻石\",\"payId\":\"1\",\"payPrice\":\"600\",\"payType\":\"107\"}]}";

    @Test
    public void appStartInitsVivoAndTheGameActivityInitsTheChannel() {
        startSdk();
        assertTrue(VivoInit.getInstance().isSdkInit());
        // The SDK starts initialized but with no user agreement recorded.
        assertFalse(VivoInit.getInstance().isUserAgreed());
        PayChannel channel = PayCore.getInstance().getChannel(PayManager.getInstance().getDefaultPayType());
        assertTrue(channel.isInited());
        // Fee item 2 of the default fee info is priced 3000.
        assertEquals(3000, PayManager.getInstance().getDefaultFeeInfo().getFeeItem(2).getPrice());
        assertTrue(PayManager.getInstance().isExitGame());
    }

    @Test
    public void ordersGoToVivoAndTheirResultsToTheGame() throws Exception {
        // Cleared first, so the pay_purchase row read at the end belongs to this test.
        clearEvents();
        startSdk();
        PayManager.getInstance().orderPay(1);
        // A second of simulated time lets the pay work finish. With VivoUnionSDK unpaid the first
        // order fails with result 1 but still gets a trade id.
        idleFor(1000);
        assertEquals(1, results.get(0).getPayResult());
        assertEquals(600, results.get(0).getPayPrice());
        assertNotNull(results.get(0).getTradeId());

        // From here payments succeed, so the order is kept in the vivo channel list until it is
        // consumed.
        VivoUnionSDK.setPaid(true);
        PayManager.getInstance().orderPay(2, 3000);
        idleFor(1000);
        PayInfo paid = results.get(1);
        assertEquals(0, paid.getPayResult());
        assertEquals(1, PayOrderManager.getInstance().getChannelOrderList("channel_order_vivo_list").size());
        assertNotNull(PayOrderManager.getInstance().findOrderInfo("channel_type_vivo", paid.getTradeId()));

        HashMap<String, String> order = new HashMap<>();
        order.put("id", "3");
        order.put("payType", "107");
        order.put("giftId", "gift-3");
        // An order given as a map: id 3 yields price 9800, and its giftId is saved by trade id and
        // sent with the pay_purchase statistics event.
        PayManager.getInstance().orderPay(1, order);
        idleFor(1000);
        assertEquals(9800, results.get(2).getPayPrice());
        assertEquals("gift-3", PayManager.getInstance().getPayGiftParam(results.get(2).getTradeId(), false).get("gift_id"));
        assertEquals("gift-3", events("pay_purchase").get(0).getString("gift_id"));
    }

    @Test
    public void serverListsConsumesChecksAndReplenishes() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // All answers and the replenish listener are set before startSdk, so any request the
            // start makes finds them.
            server.answer("/p/pay/order/v2/shipped", 200, SHIPPED);
            server.answer("/p/pay/order/v2/consume", 200, "{\"code\":\"200\",\"retMsg\":\"ok\"}");
            server.answer("/c/pay/queryOrder/v3", 200, "{\"res\":\"1\",\"data\":{\"orderstatus\":\"SUCCESS\"}}");
            List<PayInfo> replenished = new CopyOnWriteArrayList<>();
            PayCore.getInstance().setReplenishListener(replenished::add);
            startSdk();

            JSONObject list = new JSONObject(PayManager.getInstance().getUnshippedOrderList());
            // The server's orderid field comes back as orderId.
            assertEquals("T9", list.getJSONArray("orders").getJSONObject(0).getString("orderId"));
            assertTrue(new JSONObject(PayManager.getInstance().consumeOrderLocked("T8")).getBoolean("consumeSuccess"));
            PayManager.getInstance().checkOrderId("T7");
            // The check ends off the main thread, so the test polls; the SUCCESS status gives
            // result 0 for T7.
            await(() -> !results.isEmpty());
            assertEquals("T7", results.get(0).getTradeId());
            assertEquals(0, results.get(0).getPayResult());

            // Advancing two simulated seconds lets delayed work run, here the replenish of T9,
            // whose payId string comes back as 1.
            idleFor(2000);
            await(() -> !replenished.isEmpty());
            assertEquals("T9", replenished.get(0).getTradeId());
            assertEquals(1, replenished.get(0).getPayId());
        }
    }

    @Test
    public void aConsumedOrderIsReportedCompleteAndAnUnconsumedOneComesBackAsMissed() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/p/pay/order/v2/consume", 200, "{\"code\":\"200\",\"retMsg\":\"ok\"}");
            VivoUnionSDK.setPaid(true);
            startSdk();
            PayManager.getInstance().orderPay(1);
            idleFor(1000);
            String tradeId = results.get(0).getTradeId();
            List<ConsumeResult> consumed = new CopyOnWriteArrayList<>();
            PayOrderManager.getInstance().consumeOrderInThread(tradeId, new ResultCallback() {
                @Override
                public void onResult(ConsumeResult result, UnshippedOrder order) {
                    consumed.add(result);
                }
            });
            await(() -> !consumed.isEmpty());
            assertTrue(consumed.get(0).isSuccess());
            // A successful consume removes the order from both the lookup and the channel list,
            // and the list then reads as null, not empty.
            assertNull(PayOrderManager.getInstance().findOrderInfo("channel_type_vivo", tradeId));
            assertNull(PayOrderManager.getInstance().getChannelOrderList("channel_order_vivo_list"));

            // Payments still succeed; this second order is left unconsumed.
            PayManager.getInstance().orderPay(2);
            idleFor(5000);
            // After five seconds three results are in, the last one for pay id 2 with success.
            assertEquals(3, results.size());
            assertEquals(2, results.get(2).getPayId());
            assertEquals(0, results.get(2).getPayResult());
        }
    }

    @Test
    public void theExitDialogComesThroughPayCoreAndCancelKeepsTheGame() {
        startSdk();
        boolean[] exited = {false};
        PayManager.getInstance().setGameExitCallback(() -> exited[0] = true);
        PayManager.getInstance().openExitGame();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog without calling the exit callback.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(exited[0]);
    }
}
