/*
 * Checks CoreManager's config loading and buy-channel handling under Robolectric. One test drives
 * the shared instance through init and the net config start, then reads values from the loaded
 * configs. The other tests build a fresh CoreManager, so the buy-channel and load-result rules run
 * on empty listener and callback lists.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.kinetic.common.param.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CoreManager is one instance per test class, so the rule tests use their own instance.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreConfigTest {

    @Test
    public void initThenNetMmcLoadsConfigsFromSettings() {
        CoreManager cm = CoreManager.instance();
        final List<String> heard = new ArrayList<>();
        final List<Integer> results = new ArrayList<>();
        cm.addConfigListener((type, result) -> heard.add(type + ":" + result));
        cm.addResultCallback(results::add);
        cm.init();
        cm.tryStartNetMmc();
        // Drains the main looper, so the callbacks posted there have run before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(heard.containsAll(Arrays.asList("CTYPE_MM:SUCCESS", "CTYPE_AD:SUCCESS")));
        // Two config types succeed, yet the result callback receives exactly one value, 1.
        assertEquals(Arrays.asList(1), results);
        assertEquals("splash", cm.getAdConfig().getEntry("vivo", "vivo-splash").getName());
        assertEquals("0", cm.getMmConfig().getString("lock", ""));
        assertEquals("100", cm.getConfigValue("daily_reward"));
    }

    @Test
    public void buyChannelIsStoredAndNotifiedButEmptyIdsNeverOverwrite() {
        CoreManager cm = new CoreManager();
        final List<String> heard = new ArrayList<>();
        // The ids are set before the listener is added, so the "b1/a1" entry in heard can only
        // come from addBuyChannelListener replaying the current ids on registration.
        cm.setBuyChannel("b1", "a1", 0);
        cm.addBuyChannelListener((id, id2) -> heard.add(id + "/" + id2));
        // An empty first id leaves b1 stored while the second id becomes a2, and the listener
        // hears the merged pair b1/a2.
        cm.setBuyChannel("", "a2", 0);
        assertEquals("b1", Utils.getBuyChannel());
        assertEquals("a2", Utils.getBuyChannel2());
        assertEquals(Arrays.asList("b1/a1", "b1/a2"), heard);
    }

    @Test
    public void checkBuyChannelRecordsNotMatchOnlyWithoutBuyId() {
        CoreManager cm = new CoreManager();
        // With no buy id set, the check records notMatch. Once b1 is set, the same check with 3
        // leaves it unchanged.
        cm.checkBuyChannel(3);
        assertEquals("notMatch", Utils.getBuyChannel());
        cm.setBuyChannel("b1", "a1", 0);
        cm.checkBuyChannel(3);
        assertEquals("b1", Utils.getBuyChannel());
    }

    @Test
    public void mmFailuresReportZeroOnlyForNetworkErrorsAndKeepCallbacks() {
        CoreManager cm = new CoreManager();
        final List<Integer> results = new ArrayList<>();
        cm.addResultCallback(results::add);
        // A config error adds no value, while each network failure adds 0. The callback stays
        // registered after the first failure, so the second FAIL_NET also reaches it, giving [0,
        // 0].
        cm.onLoadResult(ConfigType.CTYPE_MM.ordinal(), LoadResult.FAIL_CONFIG_ERROR.ordinal());
        cm.onLoadResult(ConfigType.CTYPE_MM.ordinal(), LoadResult.FAIL_NET.ordinal());
        cm.onLoadResult(ConfigType.CTYPE_MM.ordinal(), LoadResult.FAIL_NET.ordinal());
        assertEquals(Arrays.asList(0, 0), results);
    }
}
