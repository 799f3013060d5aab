/*
 * Exercises the vivo channel on the PaySdkTest activity. It covers sign-in at launch, the
 * login-cancel dialog, the channel source handed to the plugin slot, and a pay that needs login
 * first. It also covers a pay answer missing its order info and a missed order whose price matches
 * no fee item. Static state of VivoUnionSDK and MMKV is set or read directly, some of it through
 * reflection.
 */
package com.brilavan.pay.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.sdk.callback.login.VivoAccountListener;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.PaySdkTest;
import com.brilavan.pay.manager.PayCore;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.vivo.agents.VivoAgent;
import com.brilavan.pay.vivo.service.PayVivoServiceImpl;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.ExampleGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoJobsTest extends PaySdkTest {

    @Test
    public void theLaunchActivitySignsInWithARealNamedLocalAccount() throws Exception {
        // Registering PayGame as the launcher is what makes startSdk sign in.
        ExampleGame.registerLauncher(PayGame.class);
        clearEvents();
        startSdk();
        // The sign-in ends with an openid saved in MMKV; the statistics rows are read after one
        // more idle.
        await(() -> !MmkvUtil.getString("vivo_openid", "").isEmpty());
        idle();
        // A sign-in retry that an earlier test's game scheduled may add a second row here.
        assertFalse(events("app_login_succ").isEmpty());
        JSONObject user = events("app_userinfo_post").get(0);
        // The local account is real-named at age 18, with both values reported as strings.
        assertEquals("1", user.getString("realname"));
        assertEquals("18", user.getString("age"));
    }

    @Test
    public void aCancelledLoginOffersToLogInAgain() {
        startSdk();
        // Set after startSdk, so only the doLogin below is cancelled.
        VivoUnionSDK.setLoginCancelled(true);
        List<String> heard = new CopyOnWriteArrayList<>();
        new PayVivoServiceImpl().doLogin(new VivoAccountListener() {
            @Override
            public void onVivoAccountLogin(String uid, String accessToken, String sourcePackage) {
                heard.add("login");
            }

            @Override
            public void onVivoAccountLogout(int status) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
                heard.add("cancel");
            }
        });
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof LoginCancelDialog && dialog.isShowing());
        // Cleared before the positive button is pressed, so the retried login succeeds and the
        // listener hears cancel, then login.
        VivoUnionSDK.setLoginCancelled(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel, login]", heard.toString());
        assertFalse(MmkvUtil.getString("vivo_openid", "").isEmpty());
    }

    @Test
    public void theChannelSourceReachesThePluginSlot() throws Exception {
        // Put before startSdk so the start picks the value up; the finally block removes it for
        // later tests.
        Utils.getSettings().put("vivo_channel_info", "{\"cid\":\"c7\"}");
        try {
            startSdk();
            List<String> heard = new CopyOnWriteArrayList<>();
            PluginRegistry.vivoPlugin.addChannelSourceParamsListener(heard::add);
            // A listener added after the start hears the stored value at once, with no idling.
            assertEquals("[{\"cid\":\"c7\"}]", heard.toString());
            assertEquals("{\"cid\":\"c7\"}", new PayVivoServiceImpl().getChannelSourceParams());
        } finally {
            Utils.getSettings().remove("vivo_channel_info");
        }
    }

    @Test
    public void aPayBehindTheLoginReportsOnceAndALaterLoginPaysNothing() throws Exception {
        startSdk();
        // An empty openid makes the order go through vivo's login first.
        MmkvUtil.putString("vivo_openid", "");
        PayManager.getInstance().orderPay(1);
        // The order reaches vivo, which opens its login; the game comes back from that screen.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Only one main-thread task runs; pausing and resuming the activity then brings the game
        // back from the login screen.
        game.pause().resume();
        Thread.sleep(1500);
        idleFor(1000);
        // Exactly one result is heard, and the later login adds none.
        assertEquals(1, results.size());
        VivoUnionSDK.login(game.get());
        idleFor(1000);
        assertEquals(1, results.size());
    }

    @Test
    public void aPayAnswerWithoutItsOrderInfoStillReachesTheGame() throws Exception {
        startSdk();
        PayManager.getInstance().orderPay(1);
        idleFor(1000);
        // The channel's pay callback is not public, so it is read by reflection and called with
        // code -1 and no order info.
        Field callback = VivoAgent.class.getDeclaredField("vivoPayCallback");
        callback.setAccessible(true);
        ((VivoPayCallback) callback.get(PayCore.getInstance().getChannel(VivoAgent.PAYTYPE))).onVivoPayResult(-1, null);
        // That answer reaches the game as result 2, after the failed first order.
        assertEquals(2, results.get(1).getPayResult());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMissedOrderOfAPriceWithoutAFeeItemStaysMissed() throws Exception {
        startSdk();
        VivoUnionSDK.setPaid(true);
        PayManager.getInstance().orderPay(2, 4500);
        idleFor(1000);
        // After the missed-order query, the 4500 order is still in VivoUnionSDK's static
        // missedOrders list.
        VivoUnionSDK.queryMissOrderResult("");
        idle();
        Field missed = VivoUnionSDK.class.getDeclaredField("missedOrders");
        missed.setAccessible(true);
        assertTrue(((List<OrderResultInfo>) missed.get(null)).stream().anyMatch(o -> "4500".equals(o.getProductPrice())));
    }
}
