package com.brilavan.ad.nat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
    private final ArrayList<String> events = new ArrayList<>();
    private LocalServer server;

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
        Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup().get();
        reset(ADManager.class, "instance");
        reset(VivoAdManager.class, "instance");
        reset(VivoInitializer.class, "instance");
        reset(ADNative.class, "statusById");
        Application app = RuntimeEnvironment.getApplication();
        ADManager.getInstance().applicationAttachBaseContext(app, app.getBaseContext());
        ADManager.getInstance().applicationOnCreate(app);
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onStatusChanged(AdParam adParam, int status) { add("status " + adParam.getPositionName() + " " + status); }
            public void onOpenResult(AdParam adParam, AdOpenResult result, AdError2 error) { add("open " + adParam.getPositionName() + " " + result); }
            public void onClick(AdParam adParam) { add("click " + adParam.getPositionName()); }
            public void onShow(AdParam adParam) { add("show " + adParam.getPositionName()); }
        });
        CoreManager.instance().tryStartNetMmc();
        AppLifecycleHelper.init(app, new SdkOptions.Builder().build());
        ADManager.getInstance().loadAllAD();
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

    /** The native view on screen in the container of the ad type, once its image has loaded. */
    private static NativeAdBaseView shown(String type) throws Exception {
        ViewGroup container = ADManager.getInstance().getContainer(type);
        for (int i = 0; i < 250 && container.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return (NativeAdBaseView) ((ViewGroup) container.getChildAt(container.getChildCount() - 1)).getChildAt(0);
    }

    private void awaitEvent(String event) throws Exception {
        for (int i = 0; i < 250 && !has(event); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events.toString(), has(event));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ad's texts and image show, a click is reported, and its close removes it and reports closed. */
    private void checkShowClickClose(String name, NativeAdBaseView view, String button, View close) throws Exception {
        assertTrue(text(view, R.id.ad_title).startsWith("Ad vivo-"));
        assertTrue(text(view, R.id.ad_desc).startsWith("vivo native ad for vivo-"));
        assertEquals(button, text(view, R.id.ad_button));
        assertNotNull(((ImageView) view.findViewById(R.id.ad_image)).getDrawable());
        ((View) view.getParent()).performClick();
        assertTrue(events.toString(), has("show " + name) && has("click " + name));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        awaitEvent("status " + name + " 8");
        assertEquals(0, ADManager.getInstance().getContainer(name).getChildCount());
    }

    @Test
    public void natBannerShowsInTheViewOfItsStyle() throws Exception {
        assertTrue(ADManager.getInstance().openAD("natBanner"));
        NativeAdBaseView mix = shown("natBanner");
        assertEquals("MixNativeBannerView", mix.getClass().getSimpleName());
        NativeData data = ((NativeAdParam) getField(mix, "nativeData"));
        checkShowClickClose("natBanner", mix, "安装应用", mix.findViewById(R.id.ad_close));

        // The same ad shown again in the other banner styles.
        ADManager.getInstance().showMsgAD(data, "7");
        NativeAdBaseView banner = shown("natBanner");
        assertEquals("NativeBannerView", banner.getClass().getSimpleName());
        assertNotNull(((ImageView) banner.findViewById(R.id.ad_background)).getDrawable());
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "5");
        NativeAdBaseView edge = shown("natBanner");
        assertEquals("NewYearBannerView", edge.getClass().getSimpleName());
        assertEquals("安装应用", text(edge, R.id.ad_button));
        edge.findViewById(R.id.ad_close).performClick();
        assertEquals(0, ADManager.getInstance().getContainer("natBanner").getChildCount());
    }

    @Test
    public void natPlaqueShowsInTheLayoutOfItsSubStyle() throws Exception {
        assertTrue(ADManager.getInstance().openAD("natPlaque"));
        NativeAdBaseView plaque = shown("natPlaque");
        NativeData data = ((NativeAdParam) getField(plaque, "nativeData"));
        assertEquals("NativePlaqueView2", plaque.getClass().getSimpleName());
        checkShowClickClose("natPlaque", plaque, "安装应用", plaque.findViewById(R.id.ad_close));

        // 3 joins title and description; 10 drops the divider; 15 has the icon and a DYButtonView; 99 falls back to 3.
        ADManager.getInstance().showMsgAD(data, "3");
        assertEquals("Ad vivo-nat-plaque  vivo native ad for vivo-nat-plaque", text(shown("natPlaque"), R.id.ad_desc));
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "10");
        assertEquals(View.GONE, shown("natPlaque").findViewById(R.id.ad_divider).getVisibility());
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "15");
        NativeAdBaseView card = shown("natPlaque");
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_icon).getVisibility());
        assertEquals("安装应用", ((com.brilavan.ad.widget.DYButtonView) card.findViewById(R.id.ad_button_layout)).getButtonView().getText().toString());
        ADManager.getInstance().closeMSGAD(data.getAdParam());
        ADManager.getInstance().showMsgAD(data, "99");
        shown("natPlaque");
        assertEquals("3", data.getAdParam().getParam("subStyle"));
    }

    @Test
    public void natSplashCountsDownAndClosesItself() throws Exception {
        assertTrue(ADManager.getInstance().openAD("natSplash"));
        NativeAdBaseView splash = shown("natSplash");
        assertEquals("NativeSplashView", splash.getClass().getSimpleName());
        assertEquals("Ad vivo-nat-splash", text(splash, R.id.ad_title));
        assertEquals("安装应用", text(splash, R.id.ad_button));
        assertEquals("Game SDK", text(splash, R.id.ad_app_name));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("跳过3s", text(splash, R.id.ad_skip));
        ((View) splash.getParent()).performClick();
        assertTrue(has("show natSplash") && has("click natSplash"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        awaitEvent("status natSplash 8");
        assertEquals(0, ADManager.getInstance().getContainer("natSplash").getChildCount());
    }

    @Test
    public void msgShowsInTheViewOfTheGameStyle() throws Exception {
        NativeData data = com.brilavan.ad.common.NativeDataCache.getInstance().get("msg");
        AdParam ad = data.getAdParam();
        ad.putParam("x", "40");
        ad.putParam("y", "100");
        ad.putParam("width", "300");
        ad.putParam("closeDelay", "2000");
        ADManager.getInstance().showMsgAD(data, "3");
        NativeAdBaseView msg = shown("msg");
        assertEquals("NativeMsgView", msg.getClass().getSimpleName());
        // Style 3 is 4:3 at the game's place (its agent's wrapper holds the place); the close button shows after the delay.
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) ((View) msg.getParent()).getLayoutParams();
        assertEquals(225, place.height);
        assertEquals(40, place.leftMargin);
        View close = msg.findViewById(R.id.ad_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        checkShowClickClose("msg", msg, "安装应用", close);

        // A JSON style embeds the ad at its rects; "icon" floats it with a GIF frame.
        ADManager.getInstance().showMsgAD(data, "{\"showRect\":{\"x\":10,\"y\":20,\"w\":200,\"h\":100},\"clickRect\":[{\"x\":10,\"y\":120,\"w\":200,\"h\":40}]}");
        NativeAdBaseView embedded = shown("msg");
        assertEquals("NativeEmbeddedAdView", embedded.getClass().getSimpleName());
        ViewGroup.MarginLayoutParams rect = (ViewGroup.MarginLayoutParams) ((View) embedded.getParent()).getLayoutParams();
        assertEquals(20, rect.topMargin);
        assertEquals(140, rect.height);
        ADManager.getInstance().closeMSGAD(ad);
        ADManager.getInstance().showMsgAD(data, "icon");
        NativeAdBaseView icon = shown("msg");
        assertEquals("NativeIconView", icon.getClass().getSimpleName());
        ViewGroup root = (ViewGroup) icon.findViewById(R.id.ad_root);
        assertTrue(root.getChildAt(2) instanceof pl.droidsonroids.gif.GifImageView);
        root.getChildAt(3).performClick();
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());
    }

    @Test
    public void videoAdShowsItsPlayerAndStopsItOnClose() throws Exception {
        assertTrue(ADManager.getInstance().openAD("msgVideo", 300, 300, 0, 0));
        NativeAdBaseView video = shown("msg");
        assertEquals("NativeVideoView2", video.getClass().getSimpleName());
        ViewGroup media = video.findViewById(R.id.media_layout);
        assertTrue(media.getChildAt(0) instanceof com.vivo.mobilead.unified.base.view.NativeVideoView);
        assertEquals("Ad vivo-msg-video", text(((com.brilavan.ad.nat.view.NativeVideoView2) video).getBottomView(), R.id.ad_title));
        ((View) video.getParent()).performClick();
        assertTrue(has("show msgVideo") && has("click msgVideo"));
        ADManager.getInstance().closeAD("msgVideo");
        awaitEvent("status msgVideo 8");
        assertEquals(0, ADManager.getInstance().getContainer("msg").getChildCount());
    }

    @Test
    public void yuansPlaqueShowsOnAScrimAndClosesFromItsButton() throws Exception {
        assertTrue(ADManager.getInstance().openAD("yuans", 300, 300, 0, 100));
        NativeAdBaseView yuans = shown("yuans");
        assertEquals("NativeYuansView", yuans.getClass().getSimpleName());
        assertEquals(0x80000000, ((android.graphics.drawable.ColorDrawable) yuans.getBackground()).getColor());
        assertNotNull(((ViewGroup) yuans.findViewById(R.id.media_layout)).getChildAt(0));
        ((View) yuans.getParent()).performClick();
        assertTrue(has("show yuans") && has("click yuans"));
        yuans.findViewById(R.id.ad_close_2).performClick();
        awaitEvent("status yuans 8");
        assertEquals(0, ADManager.getInstance().getContainer("yuans").getChildCount());
    }

    private static Object getField(Object view, String name) throws Exception {
        Field f = NativeAdBaseView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }
}
