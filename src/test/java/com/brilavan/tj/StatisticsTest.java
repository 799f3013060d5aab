/*
 * Robolectric tests that run the statistics part of the SDK against a LocalServer, which answers
 * each path with a registered status and body and records every request path and body. startSdk
 * gives the device an Android id, registers a default success answer for the upload path and
 * clears DnEventStore's helper so its table is opened again for this test. Each test then starts
 * the SDK with initSdk, raises events through TJManager or ServiceRegistry, and polls with await
 * until the recorded uploads, or the store's dataStates and row count, show the expected result.
 * uploaded and sends read back what the server received.
 */
package com.brilavan.tj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.CoreManager;
import app.sdk.core.LocalServer;
import app.sdk.core.SdkOptions;
import app.sdk.core.SdkStartTest;

import com.brilavan.core.common.utils.AesUtil;
import com.brilavan.core.common.utils.MmkvKeys;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.TJNative;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;
import com.brilavan.tj.dnstatistics.manager.WhiteListManager;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Path that event uploads are answered on and matched by; uploaded compares by prefix, so a
     * query string after the path still matches.
     */
    private static final String UPLOAD = "/d/v1/events";
    /**
     * Opened anew for each test and closed in stopServer; uploaded pairs its requests and bodies
     * lists by the same index.
     */
    private LocalServer server;
    private Application app;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Written before any test calls initSdk, so the SDK sees this id from its first read of
        // ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        server = new LocalServer();
        // Default answer for uploads; a test that needs another answer registers it on the same
        // path before the SDK sends.
        server.answer(UPLOAD, 200, "{\"errCode\":200}");
        // Each test is a new process for the statistics: its table lives in this test's app.
        Field dbHelper = DnEventStore.class.getDeclaredField("dbHelper");
        dbHelper.setAccessible(true);
        // The field is cleared on the instance getInstance() returns, not replaced, so the rest of
        // that store's state is left as it was.
        dbHelper.set(DnEventStore.getInstance(), null);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void initSdk() {
        // Default options; each test calls this only after its answers are registered, because the
        // SDK may send as soon as it starts.
        AppLifecycleHelper.init(app, new SdkOptions.Builder().build());
    }

    /**
     * Calls condition every 20 ms until it returns true, and fails with "timed out" once 10 s have
     * passed; an exception from condition ends the wait at once. A condition that is true on the
     * first call returns without sleeping.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The events of the uploads to path so far, by name. */
    private HashMap<String, JSONObject> uploaded(String path) throws Exception {
        HashMap<String, JSONObject> events = new HashMap<>();
        // Only requests whose path starts with path count, and each such body must be a JSON
        // object with an events array or getJSONArray throws. Events with the same event_name
        // overwrite one another, so of the 30 batch_event events in the first test the map keeps
        // the last one read.
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).startsWith(path)) {
                JSONArray array = new JSONObject(new String(server.bodies.get(i), StandardCharsets.UTF_8)).getJSONArray("events");
                for (int j = 0; j < array.length(); j++) {
                    events.put(array.getJSONObject(j).getString("event_name"), array.getJSONObject(j));
                }
            }
        }
        return events;
    }

    @Test
    public void eventsAreStoredAndGoAsOneBatchThatSavesTheAttribution() throws Exception {
        // This answer carries the attribution read back at the end: channel becomes getBuyChannel,
        // campaginId becomes getBuyChannel2 and groupid the GROUP_ID_KEY value.
        server.answer(UPLOAD, 200, "{\"errCode\":200,\"groupid\":\"g1\",\"planid\":\"p1\",\"channel\":\"ch7\",\"campaginId\":\"c9\"}");
        initSdk();
        // Reported through the registry hook rather than TJManager, and checked below to arrive in
        // an upload as well.
        ServiceRegistry.reportHook.report(app, "notice_pop", new HashMap<>());
        HashMap<String, String> values = new HashMap<>();
        values.put("k", "v");
        // Nothing in this test calls queryAndSend, so the upload awaited below has to be started
        // by the SDK itself.
        for (int i = 0; i < 30; i++) {
            TJManager.getInstance().event(app, "batch_event", values);
        }
        await(() -> uploaded(UPLOAD).containsKey("batch_event"));
        JSONObject event = uploaded(UPLOAD).get("batch_event");
        assertEquals("v", event.getString("k"));
        assertTrue(event.has("_session_id") && !event.has("data_status"));
        assertTrue(uploaded(UPLOAD).containsKey("notice_pop"));
        // Awaited rather than read at once: the server records the upload before the SDK has
        // necessarily handled its answer.
        await(() -> "c9".equals(Utils.getBuyChannel2()));
        assertEquals("ch7", Utils.getBuyChannel());
        assertEquals("g1", MmkvUtil.getString(MmkvKeys.GROUP_ID_KEY, ""));
    }

    @Test
    public void aFailedBatchTriesTheFallbackAddressAndKeepsItsRows() throws Exception {
        server.answer(UPLOAD, 500, "busy");
        server.answer("/ip/events", 503, "busy");
        // The fallback address stored under mmkv_bd_ip points at this test's own server on its
        // /ip/events path, which also fails.
        MmkvUtil.putString("mmkv_bd_ip", "http://127.0.0.1:18321/ip/events");
        initSdk();
        TJManager.getInstance().startLevel("L1");
        // queryAndSend is called on every poll, so sends are repeated until the fallback path has
        // received the level event.
        await(() -> {
            DnEventStore.getInstance().queryAndSend();
            return uploaded("/ip/events").containsKey("um_plus_game_level");
        });
        // A dataStates of 0 is waited for before counting, so the row count is not read while a
        // send is still running.
        await(() -> DnEventStore.getInstance().dataStates == 0);
        assertTrue(DnEventStore.getInstance().getEventCount() > 0);
        // The same event was also sent to the primary path, which answered 500.
        assertTrue(uploaded(UPLOAD).containsKey("um_plus_game_level"));
    }

    /** How many bodies sent so far hold text. */
    private long sends(String text) {
        // Counts bodies on any path whose UTF-8 text contains text; a body holding it twice still
        // counts once.
        return server.bodies.stream().filter(b -> new String(b, StandardCharsets.UTF_8).contains(text)).count();
    }

    @Test
    public void aBatchWhoseSendThrowsStaysInTheTable() throws Exception {
        // A 200 answer that is not JSON, then a failed answer with a fallback address that refuses
        // the connection: after each, the batch goes out again.
        server.answer(UPLOAD, 200, "ok");
        initSdk();
        TJManager.getInstance().startLevel("level-requeued");
        // The answer to register after each round, as {status, fallback address}; null ends the
        // loop with no change. The first round meets the 200 "ok" answer, the second the 500 with
        // the fallback of the first entry, the third a 200 with an empty fallback string. Each
        // round waits for a new body holding the level, which can only appear if the row stayed
        // after the round before.
        String[][] next = {{"500", "http://127.0.0.1:1/ip/events"}, {"200", ""}, null};
        long sent = 0;
        for (String[] answer : next) {
            // A copy of sent for the lambda, since a lambda can only capture effectively final
            // locals and sent is reassigned.
            long before = sent;
            await(() -> {
                DnEventStore.getInstance().queryAndSend();
                return sends("level-requeued") > before;
            });
            // Waiting for an idle store before reading the count keeps a send still in progress
            // out of the next round's baseline.
            await(() -> DnEventStore.getInstance().dataStates == 0);
            sent = sends("level-requeued");
            if (answer != null) {
                server.answer(UPLOAD, Integer.parseInt(answer[0]), "{\"errCode\":200}");
                MmkvUtil.putString("mmkv_bd_ip", answer[1]);
            }
        }
    }

    @Test
    public void levelsAndStayTimeGoOutOnPause() throws Exception {
        initSdk();
        // setup runs create, start and resume, so the pause below follows a resumed activity.
        ActivityController<SdkStartTest.GameActivity> game = Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup();
        TJManager.getInstance().startLevel("L2");
        // The failure reason is uploaded as game_score, with game_status set to LEVEL_FAIL, as
        // asserted below.
        TJManager.getInstance().failLevel("L2", "boss");
        TJManager.getInstance().trackCustomParameter("{\"role\":\"mage\"}");
        Thread.sleep(5);
        game.pause();
        await(() -> uploaded(UPLOAD).containsKey("stay_time"));
        assertEquals("L2", uploaded(UPLOAD).get("stay_time").getString("level_id"));
        JSONObject level = uploaded(UPLOAD).get("um_plus_game_level");
        assertEquals(TJManager.LEVEL_FAIL, level.getInt("game_status"));
        assertEquals("boss", level.getString("game_score"));
        // The next start restores what the pause saved.
        LocalDataStore.getInstance().customKvMap.clear();
        initSdk();
        assertEquals("mage", LocalDataStore.getInstance().customKvMap.get("role"));
    }

    @Test
    public void whitelistFromTheServerFiltersCountsAndSendsRealtimeEvents() throws Exception {
        JSONObject config = new JSONObject()
                .put("white_flag", "1")
                .put("names", new JSONArray().put("listed").put("rt_event").put("tap").put("_count_tap"))
                .put("countEvents", new JSONArray().put("tap"))
                .put("realtimeEvents", new JSONArray().put("rt_event"))
                .put("cfg", new JSONObject().put("bd_enable", 1).put("bd_mount", 50).put("bd_gap", 30));
        // The config is encrypted with AesUtil under the key string shown, so the SDK has to
        // decrypt it with that same key to use it.
        server.answer("/c/v3/getBigSdkEvent", 200, AesUtil.encrypt(config.toString(), "AES_KEY_16_BYTES"));
        initSdk();
        // rt_event counting as realtime shows the config has been applied; its cfg.bd_mount is
        // then stored under mmkv_bd_mount.
        await(() -> WhiteListManager.getInstance().isRealtimeEvent("rt_event"));
        assertEquals(50, MmkvUtil.getInt("mmkv_bd_mount", 0));

        // Rows other tests left behind go out first, so the table holds only this test's rows.
        await(() -> {
            // While dataStates is 1 no new send is started; the poll just waits for the running
            // one to end.
            if (DnEventStore.getInstance().dataStates == 1) {
                return false;
            }
            DnEventStore.getInstance().queryAndSend();
            return DnEventStore.getInstance().getEventCount() == 0;
        });
        TJManager.getInstance().event(app, "not_listed");
        TJManager.getInstance().event(app, "listed");
        // not_listed is dropped and listed is stored, so exactly one row is added.
        assertEquals(1, DnEventStore.getInstance().getEventCount());

        for (int i = 0; i < 30; i++) {
            TJManager.getInstance().event(app, "tap");
        }
        // The 30 taps add a single row, count 1 to 2, and leave the tap counter at 0 rather than
        // 30.
        assertEquals(2, DnEventStore.getInstance().getEventCount());
        assertEquals(0, MmkvUtil.getInt("mmkv_custom_count_tap", -1));

        TJManager.getInstance().event(app, "rt_event");
        await(() -> uploaded(UPLOAD).containsKey("rt_event"));
        // The realtime event is uploaded at once and not stored, so the count stays 2.
        assertEquals(2, DnEventStore.getInstance().getEventCount());
        // A realtime event that can't be sent waits in the table for the next batch.
        server.answer(UPLOAD, 500, "busy");
        TJManager.getInstance().event(app, "rt_event");
        // With the upload failing, the event is stored instead: count 2 to 3, then 3 to 4 for the
        // non-JSON answer below.
        await(() -> DnEventStore.getInstance().getEventCount() == 3);
        // So does one whose answer is not JSON.
        server.answer(UPLOAD, 200, "ok");
        TJManager.getInstance().event(app, "rt_event");
        await(() -> DnEventStore.getInstance().getEventCount() == 4);
    }

    @Test
    public void kafkaReportsArePostedToTheBigDataAddress() throws Exception {
        server.answer("/r/v1/postSdkData", 200, "ok");
        CoreManager.instance().init();
        CoreManager.instance().tryStartNetMmc();
        // Runs what init and tryStartNetMmc posted to the main looper before the report is made.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TJNative.nativeKafkaReport(1, "raw-report");
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/r/v1/postSdkData")));
        // indexOf needs an exact match, so the request must carry the path with no query string;
        // otherwise index is -1 and get throws.
        int index = server.requests.indexOf("/r/v1/postSdkData");
        assertEquals("raw-report", new String(server.bodies.get(index), StandardCharsets.UTF_8));
    }
}
