/*
 * Drives the game layer through GameApiImpl inside a Robolectric game activity and checks what
 * reaches the game: EventBus events collected by the two subscribers, started activities, dialogs,
 * toasts and stored statistics. Before each test the static singletons are cleared, the local
 * server opened, this object registered and the activity started. Setup then waits until
 * CoreManager is initialized and has its config. The helpers poll: await runs the main looper
 * between checks, event waits for the first GameEvent of a code, and all lists every one already
 * heard.
 */
package com.brilavan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.core.CoreManager;
import app.sdk.core.LocalServer;
import app.sdk.res.game.ids.ViewIds;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.game.debug.notice.NoticeManager;
import com.brilavan.pay.manager.PayCore;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;

import example.ExampleGame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Each purpose of the game layer, called as a game calls GameApiImpl, then the rules it adds. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Copy-on-write, so the polling loops can iterate while subscribers add from whichever thread
     * posted; holds GameEvents and AdEvents in arrival order.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private GameBridge game;
    private LocalServer server;

    /**
     * Both subscribers feed the one list, so the helpers tell the kinds apart with instanceof.
     */
    @Subscribe
    public void onGameEvent(GameEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onAdEvent(AdEvent event) {
        events.add(event);
    }

    @Before
    public void startGame() throws Exception {
        // Each test starts the game anew, as a new process would.
        for (Class<?> cls : new Class<?>[] {GameApiImpl.class, NoticeManager.class}) {
            // The field is not public, hence setAccessible before writing null into the static
            // slot.
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new LocalServer();
        // Registered before the activity starts, so events posted during startup are collected
        // too.
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(ExampleGame.GameActivity.class).setup();
        game = GameApiImpl.getInstance();
        // The web page test reads getMmConfig directly, so setup waits until it is non-null.
        await(() -> CoreManager.instance().isInitialized() && CoreManager.instance().getMmConfig() != null);
    }

    @After
    public void stop() {
        // Unregistering keeps this instance from collecting the next test's events.
        EventBus.getDefault().unregister(this);
        server.close();
    }

    /**
     * Polls for up to 10 s of wall time. Each pass first runs main-looper tasks due within 100 ms
     * of simulated time, so the condition is always checked after idling. The pass fails with
     * "timed out" only when a false check comes after the deadline.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives background threads time to post before the next pass.
            Thread.sleep(20);
        }
    }

    /** The first event posted with code, waiting for it. */
    GameEvent event(int code) throws Exception {
        // A one-slot array, because the lambda cannot assign a local. It returns the first match
        // in arrival order, so an earlier event of the same code also satisfies it.
        GameEvent[] found = new GameEvent[1];
        await(() -> {
            for (Object e : events) {
                if (e instanceof GameEvent && ((GameEvent) e).code == code) {
                    found[0] = (GameEvent) e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void adsOpenByPositionNameAndReportTheirResults() throws Exception {
        assertTrue(game.isAdReady("banner"));
        game.openAd("plaque");
        // Code 20 carries whether the ad opened, then its position name.
        GameEvent opened = event(20);
        assertEquals(true, opened.args[0]);
        assertEquals("plaque", opened.args[1]);
        // The ad result is matched on the event's text form, so this relies on AdEvent.toString
        // holding that JSON pair.
        await(() -> events.stream().anyMatch(e -> e instanceof AdEvent && e.toString().contains("\"adResult\":0")));
        game.closeAd("plaque");
    }

    @Test
    public void payResultsReachTheGameAsEvent11() throws Exception {
        // The cut-off JSON must post nothing: only one code-11 event is expected, and it comes
        // from orderPayById.
        game.orderPayWithJson("{\"id\":\"2\",");
        game.orderPayById(1);
        GameEvent unpaid = event(11);
        // args[0] is the mapped pay result, "2" just as a result of 1 maps in
        // payResultsMapToOkFailAndCancel; args[1] is the fee id.
        assertEquals("2", unpaid.args[0]);
        assertEquals(1, unpaid.args[1]);
        assertEquals(1, all(11).size());
        assertFalse(game.getFeeDisplay(1).isEmpty());
    }

    @Test
    public void socialLoginAnswersWithTheSignedInUser() throws Exception {
        String[] result = new String[1];
        // The callback runs before loginSocial returns, since result is read with no wait.
        game.loginSocial(1, (success, json) -> result[0] = success + " " + json);
        assertTrue(result[0].startsWith("true {"));
        // substring(5) drops the five characters of "true " and leaves the JSON.
        assertTrue(new JSONObject(result[0].substring(5)).has("openid"));
    }

    @Test
    public void statisticsConfigAndDeviceValuesComeFromTheSdk() throws Exception {
        game.trackEvent("level_up");
        assertTrue(DnEventStore.getInstance().getEventCount() > 0);
        assertEquals("100", game.getConfigValue("daily_reward"));
        assertFalse(game.isAuditDisabled());
        assertFalse(game.getDeviceId().isEmpty());
        // INTERNET is granted on the shadow application first; CAMERA never is, so the second
        // check shows the lookup is real.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        assertTrue(game.hasPermission("android.permission.INTERNET"));
        assertFalse(game.hasPermission("android.permission.CAMERA"));
        game.showToast("hello");
        // The toast is posted to the main looper, so it is run before reading.
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesAndTheQuestionnaireOpen() throws Exception {
        // With an empty URL the page opens the config's activity address, passed as the url extra.
        game.openActivityPage("");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoreManager.instance().getMmConfig().getString("activity", ""), page.getStringExtra("url"));

        game.openQuestionnaire("http://127.0.0.1:18321/survey");
        // Idling lets the posted start happen before the intent is read.
        ShadowLooper.idleMainLooper();
        Intent survey = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The survey activity is built from the very intent the game started.
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, survey).setup().get();
        assertTrue(activity.findViewById(ViewIds.ID_WEB_VIEW) instanceof WebView);
    }

    @Test
    public void cdKeysAnswerAsEvent14() throws Exception {
        // The canned body is registered before the request, so the redeem gets it; code 14 then
        // carries the value and the code.
        server.answer("/p/code/v1/getCode", 200, "{\"code\":\"200\",\"value\":\"gold\",\"message\":\"ok\"}");
        game.verifyCode("ABC");
        GameEvent redeemed = event(14);
        assertEquals("gold", redeemed.args[0]);
        assertEquals("200", redeemed.args[1]);
    }

    @Test
    public void loginNoticesShowInOrderAndNextMovesOn() throws Exception {
        game.requestLoginNotice();
        // The notice dialog appears only after asynchronous work, hence the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("公告", ((TextView) first.findViewById(ViewIds.ID_TITLE)).getText().toString());
        ((Button) first.findViewById(ViewIds.ID_CONFIRM_BUTTON)).performClick();
        // Clicking confirm brings up the next notice; the wait asks for a different dialog that is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("今晚维护", ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.ID_CONTENT)).getText().toString());
    }

    @Test
    public void serverFeaturesAnswerThroughTheirEvents() throws Exception {
        // Each call waits for its own code before the next starts, so a missing event fails at
        // that step's timeout.
        game.pvpLogin("u", "t", "{}");
        event(15);
        game.netCashLogin();
        event(7);
        game.inviteLogin();
        event(8);
        game.getCashConfig();
        event(5);
    }

    /**
     * Collects every matching event heard so far, in arrival order, without waiting.
     */
    private List<GameEvent> all(int code) {
        List<GameEvent> found = new ArrayList<>();
        for (Object e : events) {
            if (e instanceof GameEvent && ((GameEvent) e).code == code) {
                found.add((GameEvent) e);
            }
        }
        return found;
    }

    @Test
    public void anAdOpenedTwiceWithinASecondOpensOnceAndTheFirstBannerWaitsForItsReplay() throws Exception {
        game.openAd("video");
        game.openAd("video");
        event(20);
        // Sleeping 300 ms gives a second open time to post before counting.
        Thread.sleep(300);
        assertEquals(1, all(20).size());
        game.closeAd("video");

        // The first positioned banner only counts; the handler's message 1 then opens it.
        game.openAdWithPosition("banner", 300, 50, 0, 0);
        // Matching on args[1] skips the earlier code-20 event of the video ad.
        await(() -> all(20).stream().anyMatch(e -> "banner".equals(e.args[1])));
    }

    @Test
    public void payResultsMapToOkFailAndCancel() throws Exception {
        // Results 0, 1 and 2 for the same pay id must arrive as "1", "2" and "3", in that order.
        for (int result = 0; result < 3; result++) {
            PayInfo info = new PayInfo();
            info.setPayId(7);
            info.setPayResult(result);
            PayCore.getInstance().onPayResult(info);
        }
        await(() -> all(11).size() == 3);
        assertEquals("1", all(11).get(0).args[0]);
        assertEquals("2", all(11).get(1).args[0]);
        assertEquals("3", all(11).get(2).args[0]);
    }

    @Test
    public void aOnceNoticeIsNotShownAgain() throws Exception {
        // Marks the notice stored under isNoticeShowedn1 as shown, so the first dialog belongs to
        // another notice.
        MmkvUtil.putBoolean("Notice", "isNoticeShowedn1", true);
        game.requestLoginNotice();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("维护", ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.ID_TITLE)).getText().toString());
    }

    @Test
    public void noticesWithoutIdsShowTheOneStoredUnderTheSharedId() throws Exception {
        // Two notices without ids, listed with indexes 2 and 1; only B, listed second with index
        // 1, is expected on screen.
        NoticeManager.getInstance().showNextNotice("{\"data\":{\"loginNotice\":[{\"title\":\"A\",\"index\":\"2\"},{\"title\":\"B\",\"index\":\"1\"}]}}");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("B", ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.ID_TITLE)).getText().toString());
    }
}
