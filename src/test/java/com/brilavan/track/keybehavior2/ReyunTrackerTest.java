/*
 * Unit tests of ReyunTracker's rule matching with no server: rules are parsed straight from JSON
 * arrays by parseConfig with type 2, events are fed with ad_type and ecpm parameters, and each
 * rule that fires appends its event name to hits through the result callback. setUp clears the
 * tracker with KeyBehaviorTest.freshTracker before the callback is set. Hits are asserted right
 * after each send, so the callback runs within trackEvent.
 */
package com.brilavan.track.keybehavior2;

import static org.junit.Assert.assertEquals;

import com.brilavan.track.KeyBehaviorTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReyunTrackerTest {
    private final List<String> hits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        KeyBehaviorTest.freshTracker();
        ReyunTracker.getInstance().setResultCallback(hits::add);
    }

    /** Loads rules as the key-behaviour config (type 2) does. */
    private static void rules(String json) throws Exception {
        KeyBehaviorConfig.getInstance().parseConfig(new JSONArray(json), 2);
    }

    private static void send(String event, String adType, String ecpm) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", adType);
        params.put("ecpm", ecpm);
        ReyunTracker.getInstance().trackEvent(event, params);
    }

    @Test
    public void andRuleNeedsEveryEventOrRuleAnyOne() throws Exception {
        // The rule JSON uses unquoted keys and single quotes, which org.json's parser accepts.
        // and_rule has logic '1' on each part and needs both events; or_rule fires on either one.
        rules("[{rate:100,loop:0,event:'and_rule',rules:[{event:'e1',eventid:'1',logic:'1'},{event:'e2',eventid:'2',logic:'1'}]},"
                + "{rate:100,loop:0,event:'or_rule',rules:[{event:'e1',eventid:'1'},{event:'e2',eventid:'2'}]}]");
        send("e1", "", "0");
        assertEquals(Arrays.asList("or_rule"), hits);
        send("e2", "", "0");
        send("e1", "", "0");
        // Trace: the first e1 fires or_rule; e2 completes and_rule; the second e1 adds nothing,
        // since both rules have loop 0 and fire only once.
        assertEquals(Arrays.asList("or_rule", "and_rule"), hits);
    }

    @Test
    public void ecpmThresholdCountsOnlyDearEnoughAdsOfTheTypeAndSumAddsUp() throws Exception {
        rules("[{rate:100,loop:0,event:'ecpm_rule',rules:[{event:'dnwx_ad',eventid:'1',adType:4,ecpmType:1,ecpmValue:50,times:2}]},"
                + "{rate:100,loop:0,event:'sum_rule',rules:[{event:'dnwx_ad',eventid:'1',ecpmType:2,ecpmValue:100}]}]");
        send("dnwx_ad", "video", "80");
        assertEquals(0, hits.size());
        send("dnwx_ad", "banner", "90");
        assertEquals(Arrays.asList("sum_rule"), hits);
        send("dnwx_ad", "video", "10");
        send("dnwx_ad", "video", "60");
        // Trace: video 80 counts 1 of 2 for ecpm_rule and sums 80; banner 90 is the wrong type for
        // ecpm_rule but brings the sum to 170, over 100; video 10 is under 50 and not counted;
        // video 60 makes 2 and fires ecpm_rule.
        assertEquals(Arrays.asList("sum_rule", "ecpm_rule"), hits);
    }

    @Test
    public void loopRuleStartsOverWhileOnceRuleStaysDoneAcrossStarts() throws Exception {
        String config = "[{rate:100,loop:1,event:'loop_rule',rules:[{event:'tick',eventid:'1',times:2}]},"
                + "{rate:100,loop:0,event:'once_rule',rules:[{event:'tick',eventid:'1'}]}]";
        rules(config);
        for (int i = 0; i < 4; i++) {
            send("tick", "", "0");
        }
        // Trace: tick 1 fires once_rule and counts 1 for loop_rule, tick 2 fires loop_rule, then
        // ticks 3 and 4 fire it again.
        assertEquals(Arrays.asList("once_rule", "loop_rule", "loop_rule"), hits);

        KeyBehaviorTest.freshTracker();
        ReyunTracker.getInstance().setResultCallback(hits::add);
        rules(config);
        hits.clear();
        send("tick", "", "0");
        send("tick", "", "0");
        // After a fresh tracker with the same rules, once_rule does not fire again, so its done
        // state is kept outside what freshTracker resets.
        assertEquals(Arrays.asList("loop_rule"), hits);
    }
}
