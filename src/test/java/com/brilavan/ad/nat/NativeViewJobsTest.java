/*
 * Robolectric tests that start the SDK and load every ad position while a LocalServer answers
 * /vivoad/ paths. Each test then opens or re-shows native ads and checks which view class renders
 * each style, where it sits in the window, and how it reacts to taps and timers. Setup resets the
 * managers' static singletons so each test begins from a fresh load. The ad callback records every
 * status, open, click and show as a string, which the tests poll. Helpers find the newest shown
 * view, wait for an event, measure a view's place and inject real taps.
 */
package com.brilavan.ad.nat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiAutomation;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ad.vivo.agent.VivoAdManager;
import app.ad.vivo.init.VivoInitializer;
import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.CoreManager;
import app.sdk.core.LocalServer;
import app.sdk.core.SdkOptions;
import app.sdk.core.SdkStartTest;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdError2;
import com.brilavan.ad.common.AdOpenResult;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.sdk.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The native ad views, each from a native ad the vivo stand-in loads after the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class NativeViewJobsTest {
    /**
     * Holds every callback as one string, e.g. "click natBanner" or "status natBanner 8"; add and
     * has lock on the test instance while touching it.
     */
    private final ArrayList<String> events = new ArrayList<>();
    /**
     * Answers requests under /vivoad/ with status 200 and the body "image"; it is closed after
     * each test.
     */
    private LocalServer server;

    /**
     * Clears a static field by reflection: a Map field is emptied in place and any other field is
     * set to null, so the class no longer holds the previous test's object.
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

    @Before
    public void startSdkAndLoad() throws Exception {
        server = new LocalServer().answer("/vivoad/", 200, "image");
        // setup() creates, starts and resumes the game activity before any manager is reset or any
        // ad is opened.
        Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup().get();
        // Drops the singletons and the per-id status map left by earlier tests, so this test's
        // load starts empty.
        reset(ADManager.class, "instance");
        reset(VivoAdManager.class, "instance");
        reset(VivoInitializer.class, "instance");
        reset(ADNative.class, "statusById");
        Application app = RuntimeEnvironment.getApplication();
        ADManager.getInstance().applicationAttachBaseContext(app, app.getBaseContext());
        ADManager.getInstance().applicationOnCreate(app);
        // The callback is set before loadAllAD, so the load's own status changes are recorded too.
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onStatusChanged(AdParam adParam, int status) { add("status " + adParam.getPositionName() + " " + status); }
            public void onOpenResult(AdParam adParam, AdOpenResult result, AdError2 error) { add("open " + adParam.getPositionName() + " " + result); }
            public void onClick(AdParam adParam) { add("click " + adParam.getPositionName()); }
            public void onShow(AdParam adParam) { add("show " + adParam.getPositionName()); }
        });
        CoreManager.instance().tryStartNetMmc();
        AppLifecycleHelper.init(app, new SdkOptions.Builder().build());
        ADManager.getInstance().loadAllAD();
        // Runs 4 seconds of main-looper time so the queued load work completes before a test opens
        // an ad.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private synchronized void add(String event) {
        events.add(event);
    }

    private synchronized boolean has(String event) {
        return events.contains(event);
    }

    /** The native view on screen in the container, once its image has loaded and it is laid out. */
    private static NativeAdBaseView shown(String container) throws Exception {
        ViewGroup group = ADManager.getInstance().getContainer(container);
        // Waits at most 250 rounds of 20 ms (about 5 s of real time) for the first child to
        // appear, idling the main looper each round.
        for (int i = 0; i < 250 && group.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets the newly added view be laid out before it is measured.
        ShadowLooper.idleMainLooper();
        // The newest wrapper is the container's last child, and the ad view is that wrapper's
        // first child.
        return (NativeAdBaseView) ((ViewGroup) group.getChildAt(group.getChildCount() - 1)).getChildAt(0);
    }

    private void awaitEvent(String event) throws Exception {
        // Uses the same 5 s bound as shown(); the failure message lists every event seen, so a
        // missing close shows what arrived instead.
        for (int i = 0; i < 250 && !has(event); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), has(event));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Where the view is in its window, and its size: left, top, width, height. */
    private static int[] place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are window-relative, so views in different parents compare directly.
        return new int[] {at[0], at[1], view.getWidth(), view.getHeight()};
    }

    /** A player's tap on the middle of the view as it is on screen, sent through its window. */
    private static void tap(View view) {
        // A tap on a hidden or unmeasured view would land nowhere, so the test fails here instead.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = place(view);
        // Centre of the view: one at left 0 and top 390, 320 wide and 80 high, gets x 160 and y
        // 430.
        float x = at[0] + at[2] / 2f;
        float y = at[1] + at[3] / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go through UiAutomation into the window, so the view's own hit testing and click
        // listeners run, not a direct performClick.
        UiAutomation input = InstrumentationRegistry.getInstrumentation().getUiAutomation();
        // DOWN and UP share the same down time, UP is stamped 50 ms later, and sync true waits
        // until each event is handled.
        input.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), true);
        input.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0), true);
        // Runs the click handlers the tap posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The content of the ad's container, as the view's place: it fills it. */
    private static void fillsItsContainer(View view, String container) {
        // Both places come from the same window, so equality means the same left, top, width and
        // height.
        assertArrayEquals(place(ADManager.getInstance().getContainer(container)), place(view));
    }

    /**
     * The ad's texts and image show; a tap on its description is reported as a click; a tap on
     * its close removes it and reports it closed.
     */
    private void checkShowClickClose(String name, String container, NativeAdBaseView view, String button, View close) throws Exception {
        // Titles and descriptions start with the fixed prefixes the loaded ads carry, followed by
        // each ad's own suffix.
        assertTrue(text(view, R.id.ad_title).startsWith("Ad vivo-"));
        assertTrue(text(view, R.id.ad_desc).startsWith("vivo native ad for vivo-"));
        assertEquals(button, text(view, R.id.ad_button));
        assertNotNull(((ImageView) view.findViewById(R.id.ad_image)).getDrawable());
        // A tap on the description alone must already count as a click.
        tap(view.findViewById(R.id.ad_desc));
        assertTrue(events.toString(), has("show " + name) && has("click " + name));
        tap(close);
        // The close may be reported after the tap returns, so the status is polled rather than
        // checked at once.
        awaitEvent("status " + name + " 8");
        assertEquals(0, ADManager.getInstance().getContainer(container).getChildCount());
    }

    @Test
    public void natBannerShowsInTheViewOfItsStyle() throws Exception {
        assertTrue(ADManager.getInstance().openAD("natBanner"));
        NativeAdBaseView mix = shown("banner");
        assertEquals("MixNativeBannerView", mix.getClass().getSimpleName());
        // Style 1: the screen's width, 80dp high, at its foot; the title beside the image.
        View window = mix.getRootView();
        // Pixels equal dp here only at density 1. With a 470-pixel-high window the banner spans
        // from top 390 to the foot.
        assertArrayEquals(new int[] {0, window.getHeight() - 80, window.getWidth(), 80}, place(mix));
        // A width above 0 means the title was given room in the row.
        assertTrue(place(mix.findViewById(R.id.ad_title))[2] > 0);
        // The loaded ad data is read from the view's nativeData field, so the same ad can be
        // re-shown in other styles without a new load.
        NativeData data = ((NativeAdParam) getField(mix, "nativeData"));
        checkShowClickClose("natBanner", "banner", mix, "安装应用", mix.findViewById(R.id.ad_close));

        // The same ad shown again in the other banner styles; a container that fills keeps its width.
        ADManager.getInstance().getContainer("banner").getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // showMsgAD renders already-loaded data in the given style string, here "7".
        ADManager.getInstance().showMsgAD(data, "7");
        NativeAdBaseView banner = shown("banner");
        assertEquals("NativeBannerView", banner.getClass().getSimpleName());
        assertNotNull(((ImageView) banner.findViewById(R.id.ad_background)).getDrawable());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ADManager.getInstance().getContainer("banner").getLayoutParams().width);
        // Each style is closed before the next is shown, so shown() reads the new view and not a
        // leftover.
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "5");
        NativeAdBaseView edge = shown("banner");
        assertEquals("NewYearBannerView", edge.getClass().getSimpleName());
        // The banner's width, restored after the wider style 7.
        assertEquals(window.getWidth(), edge.getWidth());
        assertEquals("安装应用", text(edge, R.id.ad_button));
        // Here the container is checked at once after the close tap, without waiting for a status
        // event.
        tap(edge.findViewById(R.id.ad_close));
        assertEquals(0, ADManager.getInstance().getContainer("banner").getChildCount());
    }

    @Test
    public void natPlaqueShowsInTheLayoutOfItsSubStyle() throws Exception {
        assertTrue(ADManager.getInstance().openAD("natPlaque"));
        // The default sub-style renders NativePlaqueView2, filling the natPlaque container.
        NativeAdBaseView plaque = shown("natPlaque");
        NativeData data = ((NativeAdParam) getField(plaque, "nativeData"));
        assertEquals("NativePlaqueView2", plaque.getClass().getSimpleName());
        fillsItsContainer(plaque, "natPlaque");
        checkShowClickClose("natPlaque", "natPlaque", plaque, "安装应用", plaque.findViewById(R.id.ad_close));

        // 3 joins title and description; 10 drops the divider; 15 has the icon and a DYButtonView; 99 falls back to 3.
        ADManager.getInstance().showMsgAD(data, "3");
        // Sub-style 3 puts the title, two spaces and the description into the one description
        // view.
        assertEquals("Ad vivo-nat-plaque  vivo native ad for vivo-nat-plaque", text(shown("natPlaque"), R.id.ad_desc));
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "10");
        assertEquals(View.GONE, shown("natPlaque").findViewById(R.id.ad_divider).getVisibility());
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "15");
        NativeAdBaseView card = shown("natPlaque");
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_icon).getVisibility());
        // The button text is read through DYButtonView's inner button view, not through ad_button.
        assertEquals("安装应用", ((com.brilavan.ad.widget.DYButtonView) card.findViewById(R.id.ad_button_layout)).getButtonView().getText().toString());
        assertTrue(place(card.findViewById(R.id.ad_title))[3] > 0);
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        // 19's small close grows to 25dp once the ad is clicked.
        ADManager.getInstance().showMsgAD(data, "19");
        NativeAdBaseView small = shown("natPlaque");
        // It is 11 pixels before any click; the tap on the title below is the click that widens
        // it.
        assertEquals(11, small.findViewById(R.id.ad_close).getWidth());
        tap(small.findViewById(R.id.ad_title));
        assertEquals(25, small.findViewById(R.id.ad_close).getWidth());
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "99");
        shown("natPlaque");
        // The fallback is stored back into the ad param's subStyle, so later reads see "3".
        assertEquals("3", data.getAdParam().getParam("subStyle"));
    }

    @Test
    public void natSplashCountsDownAndClosesItself() throws Exception {
        // The game names itself with a literal label, not a string resource.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info is changed in place; with labelRes cleared, nonLocalizedLabel
        // is the only label source.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.labelRes = 0;
        info.nonLocalizedLabel = "Literal Game";
        assertTrue(ADManager.getInstance().openAD("natSplash"));
        NativeAdBaseView splash = shown("natSplash");
        assertEquals("NativeSplashView", splash.getClass().getSimpleName());
        fillsItsContainer(splash, "natSplash");
        assertEquals("Ad vivo-nat-splash", text(splash, R.id.ad_title));
        assertEquals("安装应用", text(splash, R.id.ad_button));
        assertEquals("Literal Game", text(splash, R.id.ad_app_name));
        // After 1.5 s of main-looper time into the countdown, the ad_skip text carries 3s.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("跳过3s", text(splash, R.id.ad_skip));
        // A click does not stop the countdown: the next 4 s still end in the close status without
        // any tap.
        tap(splash.findViewById(R.id.ad_title));
        assertTrue(has("show natSplash") && has("click natSplash"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        awaitEvent("status natSplash 8");
        assertEquals(0, ADManager.getInstance().getContainer("natSplash").getChildCount());
    }

    @Test
    public void msgShowsInTheViewOfTheGameStyle() throws Exception {
        // Reads the data the setup load cached for msg; its AdParam is changed in place before
        // each show.
        NativeData data = com.brilavan.ad.common.NativeDataCache.getInstance().get("msg");
        AdParam ad = data.getAdParam();
        // Place params are strings. As the expected place below shows, x is measured from the
        // window's left and y from the container's top.
        ad.putParam("x", "40");
        ad.putParam("y", "100");
        ad.putParam("width", "200");
        // closeDelay is in milliseconds: 2000 keeps the close hidden until 2 s of looper time have
        // passed.
        ad.putParam("closeDelay", "2000");
        ADManager.getInstance().showMsgAD(data, "3");
        NativeAdBaseView msg = shown("msg");
        assertEquals("NativeMsgView", msg.getClass().getSimpleName());
        // Style 3 is 4:3 at the game's place; the close button shows after the delay.
        int[] container = place(ADManager.getInstance().getContainer("msg"));
        // A 4:3 shape at width 200 gives height 200 * 3 / 4 = 150.
        assertArrayEquals(new int[] {40, container[1] + 100, 200, 150}, place(msg));
        assertTrue(place(msg.findViewById(R.id.ad_button))[3] > 0);
        View close = msg.findViewById(R.id.ad_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        checkShowClickClose("msg", "msg", msg, "安装应用", close);

        // A JSON style embeds the ad at its rects; "icon" floats it with a GIF frame.
        ADManager.getInstance().showMsgAD(data, "{\"showRect\":{\"x\":10,\"y\":20,\"w\":200,\"h\":100},\"clickRect\":[{\"x\":10,\"y\":120,\"w\":200,\"h\":40}]}");
        NativeAdBaseView embedded = shown("msg");
        assertEquals("NativeEmbeddedAdView", embedded.getClass().getSimpleName());
        assertArrayEquals(new int[] {10, container[1] + 20, 200, 140}, place(embedded));
        ADManager.getInstance().closeMSGAD(ad);
        // A click rect's color that can't be read leaves the rect clear.
        ADManager.getInstance().showMsgAD(data, "{\"showRect\":{\"x\":10,\"y\":20,\"w\":200,\"h\":100},\"clickRect\":[{\"x\":10,\"y\":120,\"w\":200,\"h\":40,\"color\":\"#nothex\"}]}");
        assertEquals("NativeEmbeddedAdView", shown("msg").getClass().getSimpleName());
        ADManager.getInstance().closeMSGAD(ad);
        ADManager.getInstance().showMsgAD(data, "icon");
        NativeAdBaseView icon = shown("msg");
        assertEquals("NativeIconView", icon.getClass().getSimpleName());
        // Inside ad_root, child 2 is the GIF frame and child 3 is the view tapped as the close.
        ViewGroup root = (ViewGroup) icon.findViewById(R.id.ad_root);
        assertTrue(root.getChildAt(2) instanceof pl.droidsonroids.gif.GifImageView);
        tap(root.getChildAt(3));
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());
    }

    /**
     * A show that gives no place gets a square of the screen's shorter side, centred; one whose
     * place can't be read, or lies below the screen, fails its open and leaves nothing on screen.
     */
    @Test
    public void nativeViewsWithoutAPlaceFitTheScreen() throws Exception {
        // Width 300 at x 10 but y 5000 puts the ad below the screen, so the open reports FAIL and
        // nothing is added.
        NativeData data = com.brilavan.ad.common.NativeDataCache.getInstance().get("msg");
        data.getAdParam().putParam("width", "300");
        data.getAdParam().putParam("x", "10");
        data.getAdParam().putParam("y", "5000");
        ADManager.getInstance().showMsgAD(data, "0");
        ShadowLooper.idleMainLooper();
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());
        assertTrue(events.toString(), has("open msg FAIL"));
        // Blank x, y and height with a width that is not a number leave the place unreadable, so
        // the icon style adds nothing either.
        data.getAdParam().putParam("x", "");
        data.getAdParam().putParam("y", "");
        data.getAdParam().putParam("height", "");
        data.getAdParam().putParam("width", "wide");
        ADManager.getInstance().showMsgAD(data, "icon");
        ShadowLooper.idleMainLooper();
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());

        // With every place field blank, the view falls back to a centred square.
        data.getAdParam().putParam("width", "");
        ADManager.getInstance().showMsgAD(data, "5");
        NativeAdBaseView msg = shown("msg");
        View window = msg.getRootView();
        int side = Math.min(window.getWidth(), window.getHeight());
        int[] container = place(ADManager.getInstance().getContainer("msg"));
        // A 320 by 470 window gives side 320, x 0, and a top at the container's top plus (470 -
        // 320) / 2 = 75.
        assertArrayEquals(new int[] {0, container[1] + (window.getHeight() - side) / 2, side, side}, place(msg));
    }

    @Test
    public void videoAdShowsItsPlayerAndBarAndStopsOnClose() throws Exception {
        assertTrue(ADManager.getInstance().openAD("msgVideo", 300, 300, 0, 0));
        NativeAdBaseView video = shown("msg");
        assertEquals("NativeVideoView2", video.getClass().getSimpleName());
        fillsItsContainer(video, "msg");
        ViewGroup media = video.findViewById(R.id.media_layout);
        // The player itself is the ad library's NativeVideoView, placed first in media_layout.
        assertTrue(media.getChildAt(0) instanceof com.vivo.mobilead.unified.base.view.NativeVideoView);
        // The bar sits at the foot of the player with the ad's texts and its icon as the cover.
        View bar = ((com.brilavan.ad.nat.view.NativeVideoView2) video).getBottomView();
        int[] player = place(video);
        int[] foot = place(bar);
        // The bottoms match: the bar's top plus its height equals the player's.
        assertEquals(player[1] + player[3], foot[1] + foot[3]);
        assertEquals("Ad vivo-msg-video", text(bar, R.id.ad_title));
        tap(bar.findViewById(R.id.ad_title));
        assertTrue(has("show msgVideo") && has("click msgVideo"));
        // After the close tap, only the close status and the emptied container are checked.
        tap(video.findViewById(R.id.ad_close));
        awaitEvent("status msgVideo 8");
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());
    }

    @Test
    public void yuansPlaqueShowsOnAScrimAndClosesFromItsButton() throws Exception {
        assertTrue(ADManager.getInstance().openAD("yuans"));
        NativeAdBaseView yuans = shown("yuans");
        assertEquals("NativeYuansView", yuans.getClass().getSimpleName());
        fillsItsContainer(yuans, "yuans");
        // 0x80000000 is ARGB black at half opacity, the scrim behind the plaque.
        assertEquals(0x80000000, ((android.graphics.drawable.ColorDrawable) yuans.getBackground()).getColor());
        // The ad image is the first child of media_layout, and tapping it counts as the click.
        View image = ((ViewGroup) yuans.findViewById(R.id.media_layout)).getChildAt(0);
        tap(image);
        assertTrue(has("show yuans") && has("click yuans"));
        // This style closes from ad_close_2, not from ad_close.
        tap(yuans.findViewById(R.id.ad_close_2));
        awaitEvent("status yuans 8");
        assertEquals(0, ADManager.getInstance().getContainer("yuans").getChildCount());

        // Shown as a msg that would run past the screen's foot, it shrinks to fit, keeping its shape.
        ADManager.getInstance().loadAllAD();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        NativeData again = com.brilavan.ad.common.NativeDataCache.getInstance().get("yuans");
        AdParam msg = again.getAdParam();
        // The open type is set to msg so that the x, y, width and height params apply.
        msg.setOpenType("msg");
        msg.putParam("width", "300");
        msg.putParam("height", "400");
        msg.putParam("x", "0");
        msg.putParam("y", "100");
        ADManager.getInstance().showMsgAD(again, "1");
        shown("yuans");
        // The room below y 100 is the screen height minus 100. A 470-high screen gives 370, so
        // height 370 and width 300 * 370 / 400 = 277 by integer division, keeping the 3:4 shape.
        int room = com.brilavan.core.common.utils.DeviceUtils.getScreenSize(RuntimeEnvironment.getApplication()).getHeight() - 100;
        // The fitted size is written back into the ad param, where the test reads it.
        assertEquals(String.valueOf(room), msg.getParam("height"));
        assertEquals(String.valueOf(300 * room / 400), msg.getParam("width"));
    }

    private static Object getField(Object view, String name) throws Exception {
        // The field is looked up on NativeAdBaseView, so it is found on any subclass view passed
        // in.
        Field f = NativeAdBaseView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }
}
