/*
 * Base for the pay tests. startSdk starts a bare game activity, records every pay result in
 * results, then initializes the SDK and runs pending main-thread work. The other helpers idle or
 * wait on the main looper and read the statistics store straight from its SQLite table through
 * reflection. After each test the VivoUnionSDK flags return to unpaid and not cancelled.
 */
package com.brilavan.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.SdkOptions;

import com.brilavan.pay.manager.PayChannel;
import com.brilavan.pay.manager.PayCore;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;
import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;
import com.qq.e.base.IStart;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the SDK on a game activity as the game layer does, and reads what pay leaves behind. */
@RunWith(RobolectricTestRunner.class)
public abstract class PaySdkTest {
    /**
     * Declares nothing of its own; it exists so tests start an activity of these three interface
     * types.
     */
    public static class PayGame extends Activity implements IBase, IInApp, IStart {
    }

    protected ActivityController<PayGame> game;
    /** The pay results the game hears, in order. */
    protected final List<PayInfo> results = new CopyOnWriteArrayList<>();

    protected void startSdk() {
        game = Robolectric.buildActivity(PayGame.class).setup();
        // The listener is set before init, so results produced while the SDK starts are recorded
        // as well; channel errors are ignored.
        PayManager.getInstance().setPayResultCallback(new PayCore.PayResultListener() {
            @Override
            public void onPayResult(PayInfo payInfo) {
                results.add(payInfo);
            }

            @Override
            public void onPayError(PayChannel channel) {
            }
        });
        AppLifecycleHelper.init(game.get(), new SdkOptions.Builder().build());
        // Runs the tasks init posted to the main thread before the test goes on.
        idle();
    }

    @After
    public void answerUnpaidAgain() {
        // These flags are static on VivoUnionSDK and would otherwise carry into the next test.
        VivoUnionSDK.setPaid(false);
        VivoUnionSDK.setLoginCancelled(false);
    }

    protected static void idle() {
        // Runs only tasks already due; idleFor also moves the simulated clock, so delayed tasks
        // fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for background work, running the main thread's tasks meanwhile. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that is already true returns at once.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static SQLiteDatabase statistics() throws Exception {
        // dbHelper is not public in DnEventStore, hence reflection.
        Field helper = DnEventStore.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        return ((SQLiteOpenHelper) helper.get(DnEventStore.getInstance())).getWritableDatabase();
    }

    /** Empties the statistics store, if the statistics have started in this run. */
    protected static void clearEvents() throws Exception {
        if (DnEventStore.getInstance().getEventCount() >= 0) {
            // Deletes every row of dn_statistics, so rows read later come from this test.
            statistics().delete("dn_statistics", null, null);
        }
    }

    /** The values of the statistics events of that name still in the store. */
    protected static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        // The name is bound as a query argument; the cursor closes with the try block.
        try (Cursor cursor = statistics().rawQuery("SELECT event_values FROM dn_statistics WHERE event_key=?", new String[] {name})) {
            while (cursor.moveToNext()) {
                list.add(new JSONObject(cursor.getString(0)));
            }
        }
        return list;
    }
}
