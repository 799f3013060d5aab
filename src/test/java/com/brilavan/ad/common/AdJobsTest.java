/*
 * Runs the ad flows end to end against the vivo agent under Robolectric. Before each test it
 * builds the game activity, clears the ad singletons and the native status map by reflection, and
 * starts ADManager as an application would. It also records every callback into events and errors,
 * then starts the net config and the SDK. Tests then load the positions and advance the main
 * looper's clock, so that delayed inits, loads, shows and timeouts run. They check the views
 * placed in the activity, the order of the callbacks and the status the native cache holds.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.vivo.agent.SplashAgent;
import ad.vivo.agent.VivoAdManager;
import app.ad.vivo.init.VivoInitializer;
import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.CoreManager;
import app.sdk.core.SdkOptions;
import app.sdk.core.SdkStartTest;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewContainer;
import com.brilavan.core.kinetic.jni.ADNative;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The ad jobs, each from the SDK's start with a fresh ad SDK state. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * These are the seven positions the ad config is expected to define, and the first test checks
     * that each one becomes ready.
     */
    private static final String[] POSITIONS = {"splash", "banner", "plaque", "video", "msg", "plaqueVideo", "icon"};
    /**
     * Each entry holds a kind, a position name and a detail, such as "status banner 3" or "open
     * video FAIL", so tests match plain strings.
     */
    private final ArrayList<String> events = new ArrayList<>();
    /**
     * Holds one error for each open result, in order, so the last entry belongs to the latest
     * open.
     */
    private final ArrayList<AdError2> errors = new ArrayList<>();
    private Application app;
    private Activity activity;

    /**
     * Clears a static field: a Map is emptied in place, and any other field is set to null.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        if (Map.class.isAssignableFrom(f.getType())) {
            ((Map<?, ?>) f.get(null)).clear();
        } else {
            f.set(null, null);
        }
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task due by
     * then. Timed loads, shows and timeouts happen this way in these tests.
     */
    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Before
    public void startSdk() throws Exception {
        // The game activity is built before the ads start, so CoreManager already holds it as the
        // callback activity.
        activity = Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup().get();
        // Singletons outlive a test: start the ads as a new process would.
        reset(ADManager.class, "instance");
        reset(VivoAdManager.class, "instance");
        reset(VivoInitializer.class, "instance");
        // statusById is a map, so it is emptied rather than set to null.
        reset(ADNative.class, "statusById");
        app = RuntimeEnvironment.getApplication();
        // Attach comes before create, the same order an Application gives them.
        ADManager.getInstance().applicationAttachBaseContext(app, app.getBaseContext());
        ADManager.getInstance().applicationOnCreate(app);
        // The callback is set before the SDK starts, so no status change from the first loads is
        // missed.
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            @Override
            public void onStatusChanged(AdParam adParam, int status) {
                events.add("status " + adParam.getPositionName() + " " + status);
            }

            @Override
            public void onOpenResult(AdParam adParam, AdOpenResult result, AdError2 error) {
                events.add("open " + adParam.getPositionName() + " " + result);
                errors.add(error);
            }

            @Override
            public void onClick(AdParam adParam) {
                events.add("click " + adParam.getPositionName());
            }

            @Override
            public void onShow(AdParam adParam) {
                events.add("show " + adParam.getPositionName());
            }
        });
        // Starts the net config and then the SDK with default options. The first test shows the
        // SDK is still uninitialized until the looper is idled.
        CoreManager.instance().tryStartNetMmc();
        AppLifecycleHelper.init(app, new SdkOptions.Builder().build());
    }

    private void loadAll() {
        ADManager.getInstance().loadAllAD();
        // Four seconds cover the SDK init and the loads; the first test shows every position is
        // ready after idle(4).
        idle(4);
    }

    private static View closeMark(View placeholder) {
        // Close controls are found by their "close" tag rather than by id, so any kind of view
        // that carries the tag will match.
        return placeholder.findViewWithTag("close");
    }

    @Test
    public void sdkInitFromAdConfigThenEveryPositionLoads() {
        // The SDK's init answers later, so these loads wait in the queue.
        ADManager.getInstance().loadAllAD();
        // Right after loadAllAD nothing is initialized or ready, which shows the loads were queued
        // rather than run.
        assertFalse(VivoInitializer.getInstance().isInitialized());
        assertFalse(ADManager.getInstance().isADReady("plaque"));
        idle(4);
        assertNotNull(CoreManager.instance().getAdConfig());
        assertTrue(VivoInitializer.getInstance().isInitialized());
        for (String name : POSITIONS) {
            assertTrue(name, ADManager.getInstance().isADReady(name));
            // Status 3 is the loaded state: it is reported through the callback and stored in the
            // native cache as the string "3".
            assertTrue(name, events.contains("status " + name + " 3"));
            assertTrue(name, ADNative.getADCache(name, 0, 0, 0, 0, 0).contains("\"status\":\"3\""));
        }
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndCloses() {
        loadAll();
        assertTrue(ADManager.getInstance().openAD("banner"));
        // idle(0) runs only the tasks already due, without moving the clock, and that is enough
        // for the open's posted work.
        idle(0);
        ViewGroup container = ADManager.getInstance().getContainer("natBanner");
        View banner = container.getChildAt(0);
        // The banner child sits inside the natBanner container with bottom gravity, centred
        // horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        assertTrue(events.containsAll(Arrays.asList("show banner", "open banner SUCCESS", "click banner")));

        // Closing removes the view, clears readiness and leaves status 8 in the native cache, the
        // same closed state the callbacks report.
        ADManager.getInstance().closeAD("banner");
        assertEquals(0, container.getChildCount());
        assertFalse(ADManager.getInstance().isADReady("banner"));
        assertTrue(ADNative.getADCache("banner", 0, 0, 0, 0, 0).contains("\"status\":\"8\""));
    }

    @Test
    public void interstitialsOpenAndCountTheirCloseAsSuccess() {
        loadAll();
        assertTrue(ADManager.getInstance().openAD("plaque"));
        idle(0);
        // plaque is closed through the manager, and plaqueVideo through the tagged close view on
        // the newest child of the content view. Each counts as a successful open followed by
        // status 8.
        ADManager.getInstance().closeAD("plaque");
        assertTrue(ADManager.getInstance().openAD("plaqueVideo"));
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        closeMark(content.getChildAt(content.getChildCount() - 1)).performClick();
        assertTrue(events.containsAll(Arrays.asList("show plaque", "open plaque SUCCESS", "status plaque 8",
                "show plaqueVideo", "open plaqueVideo SUCCESS", "status plaqueVideo 8")));
    }

    @Test
    public void rewardVideoSucceedsOnlyOnceTheRewardIsVerified() {
        loadAll();
        assertTrue(ADManager.getInstance().openAD("video"));
        // Six seconds pass before the close, enough for the reward to be verified, so the open is
        // reported as SUCCESS.
        idle(6);
        ADManager.getInstance().closeAD("video");
        assertTrue(events.contains("open video SUCCESS"));

        loadAll();
        assertTrue(ADManager.getInstance().openAD("video"));
        // This second open is closed after one second, before verification, which gives FAIL with
        // an error message holding -17.
        idle(1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        closeMark(content.getChildAt(content.getChildCount() - 1)).performClick();
        assertTrue(events.contains("open video FAIL"));
        assertTrue(errors.get(errors.size() - 1).getMessage().contains("-17"));
    }

    @Test
    public void hotSplashShowsInTheSplashContainerUntilSkipped() {
        loadAll();
        assertTrue(ADManager.getInstance().openAD("splash"));
        idle(4);
        ViewGroup container = ADManager.getInstance().getContainer("splash");
        // The hot splash puts exactly one view in the splash container, and clicking its close
        // mark empties the container.
        assertEquals(1, container.getChildCount());
        closeMark(container.getChildAt(0)).performClick();
        assertTrue(events.containsAll(Arrays.asList("show splash", "open splash SUCCESS", "status splash 8")));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void selfDrivenSplashShowsWithoutAParam() {
        loadAll();
        // Called directly on the agent with only the vivo-splash entry and null for both other
        // arguments, so no AdParam drives this splash.
        new SplashAgent().loadSplashAd("vivo-splash", null, null);
        idle(4);
        ViewGroup container = ADManager.getInstance().getContainer("splash");
        assertEquals(1, container.getChildCount());
        closeMark(container.getChildAt(0)).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void coldSplashReportsItsStatesToCoolSplashCallback() {
        final ArrayList<String> states = new ArrayList<>();
        ADManager.getInstance().setCoolSplashCallback(new ADManager.CoolSplashCallback() {
            public void onAdLoading() { states.add("loading"); }
            public void onAdOpenFail(int code) { states.add("fail " + code); }
            public void onAdShow() { states.add("show"); }
            public void onAdOpenSuccess() { states.add("success"); }
        });
        // The cold splash is opened without loadAll: it loads on its own and reports to the cool
        // splash callback.
        assertTrue(AdPolicy.getInstance().isSplashEnabled());
        ADManager.getInstance().openCoolSplash();
        idle(4);
        // After 4 s the splash has loaded and shown. Success comes only after 6 more seconds, when
        // the splash ends and its container is empty again.
        assertEquals(Arrays.asList("loading", "show"), states);
        idle(6);
        assertEquals(Arrays.asList("loading", "show", "success"), states);
        assertEquals(0, ADManager.getInstance().getContainer("splash").getChildCount());
    }

    @Test
    public void floatIconOpensAtItsPlaceAndCloses() {
        loadAll();
        // Of the three numbers, 40 becomes the icon's left margin and 90 its top margin, while 160
        // is not checked here.
        assertTrue(ADManager.getInstance().openAD("icon", 160, 40, 90));
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(40, lp.leftMargin);
        assertEquals(90, lp.topMargin);
        ADManager.getInstance().closeAD("icon");
        assertTrue(events.containsAll(Arrays.asList("show icon", "open icon SUCCESS", "status icon 8")));
        // Once closed, the icon loads again.
        loadAll();
        assertTrue(ADManager.getInstance().isADReady("icon"));
    }

    @Test
    public void nativeLoadFillsTheCacheAndRegistersItsView() {
        loadAll();
        // The msg position's loaded data is read back from NativeDataCache by position name. It
        // keeps the vivo NativeResponse as its ad object.
        NativeData data = NativeDataCache.getInstance().get("msg");
        assertTrue(data instanceof NativeAdParam);
        assertEquals("Ad vivo-msg", data.getTitle());
        assertEquals("SignleImg", data.getRenderType());
        assertEquals(1, data.getImageList().size());
        assertTrue(data.getAdObject() instanceof NativeResponse);

        // A view showing the data is wrapped in the network's container, which reports show and click.
        FrameLayout view = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        ((NativeAdParam) data).registerView(new NativeViewContainer(view), Collections.<View>singletonList(view), null);
        // After registerView the wrapper is the view's direct parent, and one click on it yields
        // both the show and the click event.
        VivoNativeAdContainer wrapper = (VivoNativeAdContainer) view.getParent();
        wrapper.performClick();
        assertTrue(events.containsAll(Arrays.asList("show msg", "click msg")));
    }
}
