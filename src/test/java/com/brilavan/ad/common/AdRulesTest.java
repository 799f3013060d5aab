/*
 * Tests the ad rules with no SDK started: AdParam's status moves, BaseAdapter's delayed load,
 * AdHelper's listener routing, and AdMonitor's click and report warnings. AdParam objects are
 * built from JSON strings for the vivo agent, and ADManager's callback records into one events
 * list. The monitor test swaps ServiceRegistry.reportHook for a proxy that records report names,
 * then puts the old hook back in finally.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.sdk.plugin.ReportHook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * recordCallbacks fills this list: status changes as "status N", and open results as the
     * result name followed by the error message when there is one.
     */
    private final ArrayList<String> events = new ArrayList<>();

    private AdParam param(String id, String type) {
        // The position and strategy names derive from the id, so id 91 gives positionName p91 and
        // strategyName s91, which the helper routing test relies on.
        AdParam p = new AdParam();
        p.parseParams("{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"agent\":\"vivo\",\"status\":\"1\",\"positionName\":\"p" + id + "\",\"strategyName\":\"s" + id + "\"}");
        return p;
    }

    private void recordCallbacks() {
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onStatusChanged(AdParam p, int status) { events.add("status " + status); }
            public void onOpenResult(AdParam p, AdOpenResult r, AdError2 e) { events.add(r + (e == null ? "" : " " + e.getMessage())); }
            public void onClick(AdParam p) { events.add("click"); }
            public void onShow(AdParam p) { events.add("show"); }
        });
    }

    @Test
    public void statusMovesOnlyAlongItsRulesAndOpenFailsOnce() {
        recordCallbacks();
        // An unknown position fails to open and produces no event, so the list below begins with
        // the plaque's statuses.
        assertFalse(ADManager.getInstance().openAD("nowhere"));
        AdParam plaque = param("90", "plaque");
        plaque.handleLoadSuccess();
        plaque.onRenderStart();
        // Load success gives 3 and the start of rendering gives 5. The check below shows 5 is
        // STATUS_OPENED.
        assertEquals(Arrays.asList("status 3", "status 5"), events);
        // A load failure after the open leaves the status alone.
        plaque.failLoad("-20", "late");
        assertEquals(AdParam.STATUS_OPENED, plaque.getAdStatus());
        // Nothing shows within 6 s: the open times out with -7, once.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // A further open failure after the timeout adds nothing, so only one event follows the
        // first two.
        plaque.failOpen("-18", "again", "", "");
        // events.size() - 2 counts the events that came after the two status events.
        assertEquals(1, events.size() - 2);
        // Only the vivo_plaque_ prefix and the -7 timeout ending are checked, which leaves the
        // middle of the message free.
        assertTrue(events.get(2), events.get(2).startsWith("FAIL vivo_plaque_") && events.get(2).contains(": -7 open ad timeout"));
        // Success after a failed open is still reported once; the close reaches native and the callback.
        plaque.reportOpenSuccess();
        // The repeated success adds nothing: the expected list holds a single SUCCESS, preceded by
        // status 6 and followed by status 8 from the close.
        plaque.reportOpenSuccess();
        plaque.markClosed();
        assertEquals(Arrays.asList("status 6", "SUCCESS", "status 8"), events.subList(3, events.size()));
    }

    @Test
    public void adapterLoadsOnceItsDelayHasPassed() {
        recordCallbacks();
        BaseAdapter adapter = new BaseAdapter() {
            public void checkAD(AdParam p) { }
            public String getName() { return "test"; }
        };
        // With a delay of 1, nothing happens at once; the load runs only after the looper is
        // advanced.
        adapter.setDelayLoadAdTime(1);
        adapter.loadAD(param("92", "nothing"));
        assertEquals(Collections.emptyList(), events);
        // The type has no agent, so the load fails, once the second has passed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Status 4 is the failed load reported when no agent handles the type "nothing".
        assertEquals(Collections.singletonList("status 4"), events);
    }

    @Test
    public void helperRoutesByIdFirstThenByStrategy() {
        final ArrayList<String> heard = new ArrayList<>();
        // byId is registered for the numeric id 91 and byName for strategy s91. While byId is
        // registered it receives the show and the close, and byName hears nothing.
        AdHelper.ShowListener byId = listener("id", heard);
        AdHelper.ShowListener byName = listener("name", heard);
        AdParam ad = param("91", "video");
        AdHelper.getShared().addShowListener(91, byId);
        AdHelper.getShared().addShowListener("s91", byName);
        // The click reaches heard through this load listener, because the show listeners have no
        // click method.
        AdHelper.getShared().addLoadListener("s91", new AdHelper.LoadListener() {
            public void onLoadEnd() { }
            public void onLoad(AdParam p, AdError2 e) { heard.add("load " + (e == null)); }
            public void onClick(AdParam p) { heard.add("click"); }
        });
        ad.handleLoadSuccess();
        ad.onClickReceived();
        ad.onShowReceived();
        ad.markClosed();
        ad.onShowReceived();
        ADManager.getInstance().onShow(ad);
        // After the close, the two later shows together yield a single "name show".
        assertEquals(Arrays.asList("load true", "click", "id show", "id close", "name show"), heard);
    }

    private static AdHelper.ShowListener listener(final String name, final ArrayList<String> heard) {
        return new AdHelper.ShowListener() {
            public void onShowAd(AdParam p) { }
            public void onShow(AdParam p) { heard.add(name + " show"); }
            public void onClose(AdParam p) { heard.add(name + " close"); }
            public void onReward(AdParam p, AdError2 e) { }
            public void onDownload(AdParam p) { }
        };
    }

    @Test
    public void monitorWarnsAtItsThresholds() {
        // The hook is a shared static, so it is saved here and restored in finally, leaving other
        // tests' reporting as it was.
        ReportHook saved = ServiceRegistry.reportHook;
        final ArrayList<String> reported = new ArrayList<>();
        ServiceRegistry.reportHook = (ReportHook) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ReportHook.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("report")) {
                        // args[1] is taken as the warning name. Any other method on the hook is
                        // ignored and returns null.
                        reported.add((String) args[1]);
                    }
                    return null;
                });
        try {
            AdMonitor pairs = new AdMonitor();
            // Six show-and-click pairs raise one plain click warning.
            for (int i = 0; i < 6; i++) {
                pairs.monitorShow("plaque");
                pairs.monitorClick("plaque");
            }
            assertEquals(Collections.singletonList("ad_monitor_click_warn"), reported);

            reported.clear();
            AdMonitor clicks = new AdMonitor();
            // Twenty clicks on video yield eight warnings in a fixed order: three plain warnings,
            // two burst warnings, a daily video warning at ten, and at twenty both a daily warning
            // and a daily video warning.
            for (int i = 0; i < 20; i++) {
                clicks.monitorClick("video");
            }
            assertEquals(Arrays.asList("ad_monitor_click_warn", "ad_monitor_click_warn_three_ten", "ad_monitor_click_warn_day_video_ten",
                    "ad_monitor_click_warn", "ad_monitor_click_warn", "ad_monitor_click_warn_three_ten",
                    "ad_monitor_click_warn_day_twenty", "ad_monitor_click_warn_day_video_twenty"), reported);

            // The sixth click among the last 16 events warns, counted over the event it pushes out.
            reported.clear();
            AdMonitor window = new AdMonitor();
            // The sequence is one show, one click, ten shows and five clicks, 17 events in all.
            // The sixth click is the 17th event, so the first show has left the last 16, which
            // still hold all six clicks.
            for (char event : ("sc" + "ssssssssss" + "ccccc").toCharArray()) {
                if (event == 's') {
                    window.monitorShow("plaque");
                } else {
                    window.monitorClick("plaque");
                }
            }
            assertEquals(Collections.singletonList("ad_monitor_click_warn"), reported);

            // Ten clicks within three minutes are a burst.
            reported.clear();
            AdMonitor slow = new AdMonitor();
            for (int i = 0; i < 10; i++) {
                // Each click comes 10 s after the one before, so all ten fall within 100 s, inside
                // three minutes, and only the burst warning is raised.
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
                slow.monitorClick("banner");
            }
            assertEquals(Collections.singletonList("ad_monitor_click_warn_three_ten"), reported);

            reported.clear();
            AdMonitor reports = new AdMonitor();
            // 101 reports on one position raise the report warning exactly once.
            for (int i = 0; i < 101; i++) {
                reports.monitorReport("plaque");
            }
            assertEquals(Collections.singletonList("ad_monitor_report_warn"), reported);
        } finally {
            ServiceRegistry.reportHook = saved;
        }
    }
}
