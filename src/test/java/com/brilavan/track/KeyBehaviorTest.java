/*
 * Robolectric tests of how the key-behaviour rules load and fire: a launch config fetched from
 * /c/v3/reyunLaunch or read from its MMKV cache, full rules fetched from /c/v6/reyunCfg once a buy
 * channel is set or taken from the dd_cfg settings after that server fails, and activation through
 * VivoActivator. setUp resets the tracker singletons and buy-channel listeners with freshTracker,
 * which ReyunTrackerTest also uses, and routes every rule hit into hits. Tests wait with await
 * until firstRule shows which config was parsed, then feed events and compare hits.
 */
package com.brilavan.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.CoreManager;
import app.sdk.core.LocalServer;
import app.sdk.core.SdkOptions;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.track.keybehavior.KeyBehaviorManager;
import com.brilavan.track.keybehavior.config.LaunchActivator;
import com.brilavan.track.keybehavior.config.ReyunConfigLoader;
import com.brilavan.track.keybehavior.config.VivoActivator;
import com.brilavan.track.keybehavior.model.BehaviorRule;
import com.brilavan.track.keybehavior2.KeyBehaviorConfig;
import com.brilavan.track.keybehavior2.ReyunTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KeyBehaviorTest {
    /**
     * One rule, rate 100 and loop 0, that fires activate on a dnwx_ad; it sets no adType, so a
     * banner ad matches too.
     */
    private static final String LAUNCH = "{\"data\":[{\"rate\":100,\"loop\":0,\"event\":\"activate\","
            + "\"rules\":[{\"event\":\"dnwx_ad\",\"eventid\":\"a\"}]}]}";
    /**
     * key_video needs two dnwx_ad of adType 4 and one dnwx_clicked_ad, both parts with logic "1",
     * so all of them must happen before it fires.
     */
    private static final String RULES = "{\"data\":[{\"rate\":100,\"loop\":0,\"event\":\"key_video\",\"rules\":["
            + "{\"event\":\"dnwx_ad\",\"eventid\":\"v\",\"adType\":4,\"times\":2,\"logic\":\"1\"},"
            + "{\"event\":\"dnwx_clicked_ad\",\"eventid\":\"c\",\"logic\":\"1\"}]}]}";
    private LocalServer server;
    private Application app;
    /**
     * A copy-on-write list, so the test thread can read hits while another thread appends to it.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();

    /**
     * The tracker, the parsed rules and the config loader's buy-channel listeners are per process;
     * each test starts without those of earlier tests.
     */
    public static void freshTracker() throws Exception {
        for (Class<?> cls : new Class<?>[] {KeyBehaviorConfig.class, ReyunTracker.class}) {
            Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Read from CoreManager.instance() and cast to Vector; the list is cleared in place, not
        // replaced.
        Field listeners = CoreManager.class.getDeclaredField("buyChannelListeners");
        listeners.setAccessible(true);
        ((Vector<?>) listeners.get(CoreManager.instance())).clear();
    }

    /**
     * Polls every 20 ms for up to 15 s, enough for retries 2 s apart: four failed answers take
     * about 8 s.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String firstRule() {
        List<BehaviorRule> rules = KeyBehaviorConfig.getInstance().rules;
        // An empty rule list gives "", so awaits on the event name stay false instead of throwing.
        return rules.isEmpty() ? "" : rules.get(0).getEvent();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshTracker();
        // The default path: no vivo channel-source plugin.
        PluginRegistry.vivoPlugin = null;
        server = new LocalServer();
        // Every rule hit KeyBehaviorManager reports is appended to hits.
        KeyBehaviorManager.getInstance().sendEvent(hits::add);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sdkStartLoadsLaunchThenRulesAfterAttributionAndReportsHits() throws Exception {
        server.answer("/c/v3/reyunLaunch", 200, LAUNCH);
        AppLifecycleHelper.init(app, new SdkOptions.Builder().build());
        await(() -> "activate".equals(firstRule()));
        assertEquals(LAUNCH, MmkvUtil.getString("keybehaviorv3_active_config", ""));
        // A non-empty device id has been stored under mmkv_reyun_deviceId by the start.
        assertFalse(MmkvUtil.getString("mmkv_reyun_deviceId", "").isEmpty());

        // The statistics upload's answer records the attribution. (The rules are served only now:
        // loaders of earlier test classes may still be retrying in this process.)
        server.answer("/c/v6/reyunCfg", 200, RULES);
        MmkvUtil.putInt("wb_channel_got", 1);
        CoreManager.instance().setBuyChannel("ch7", "c9", 0);
        await(() -> "key_video".equals(firstRule()));
        assertTrue(MmkvUtil.getBoolean("has_been_reyun_activated", false));
        assertEquals(RULES, MmkvUtil.getString("keybehaviorv3_reyun_config", ""));

        HashMap<String, String> video = new HashMap<>();
        video.put("ad_type", "video");
        video.put("ecpm", "30");
        TrackManager.getInstance().event("dnwx_ad", video);
        TrackManager.getInstance().event("dnwx_clicked_ad", video);
        assertTrue(hits.isEmpty());
        TrackManager.getInstance().event("dnwx_ad", video);
        // Trace: the first video ad counts 1 of 2, the click fills the second part, and only the
        // second video ad completes the rule, so key_video is reported once.
        assertEquals(Arrays.asList("key_video"), hits);
    }

    @Test
    public void cachedLaunchRuleHitActivatesAndFailingRulesServerFallsBack() throws Exception {
        server.answer("/c/v6/reyunCfg", 500, "");
        MmkvUtil.putString("keybehaviorv3_active_config", LAUNCH);
        // The shared settings object is changed in place; the finally block removes the added key
        // so later tests don't see it.
        JSONObject dd = Utils.getSettings().getJSONObject("dd_cfg");
        String key = "reyunhttps://cfg.sdk-config.example/getDefaultByReyunCfg";
        try {
            ReyunConfigLoader.getInstance().listenVivoActivation();
            LaunchActivator.getInstance().activate();
            // Read from the cache at once, without a request.
            assertEquals("activate", firstRule());

            HashMap<String, String> ad = new HashMap<>();
            ad.put("ad_type", "banner");
            KeyBehaviorManager.getInstance().trackEvent("dnwx_ad", ad);
            // A banner fires activate because the launch rule sets no ad type.
            assertEquals(Arrays.asList("activate"), hits);
            // The loader falls back after three failed requests (2 s apart).
            dd.put(key, RULES);
            await(() -> "key_video".equals(firstRule()));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/c/v6/reyunCfg?value=")));
            // Rules taken from dd_cfg after the failures are not written to the rules cache key,
            // unlike the served rules in the first test.
            assertEquals("", MmkvUtil.getString("keybehaviorv3_reyun_config", ""));
        } finally {
            dd.remove(key);
        }
    }

    @Test
    public void aFailedVivoChannelQueryStillActivates() throws Exception {
        server.answer("/c/v3/reyunLaunch", 200, LAUNCH);
        // The rules load at once, so no retry outlives the test.
        server.answer("/c/v6/reyunCfg", 200, RULES);
        server.answer("/r/vivo/channel/info/query", 200, "busy");
        // The activation flag and cached launch config are reset, so activation has to fetch the
        // launch config again.
        MmkvUtil.putBoolean("has_been_reyun_activated", false);
        MmkvUtil.putString("keybehaviorv3_active_config", "");
        // The plugin answers its listener at once, with no delay.
        PluginRegistry.vivoPlugin = listener -> listener.onResult("c7");
        VivoActivator.getInstance().init();
        await(() -> "activate".equals(firstRule()));
        // Four failed answers, 2 s apart, also end in the activation.
        freshTracker();
        // From here the channel query fails with 500 on every try.
        server.answer("/r/vivo/channel/info/query", 500, "");
        VivoActivator.getInstance().init();
        await(() -> "activate".equals(firstRule()));
    }
}
