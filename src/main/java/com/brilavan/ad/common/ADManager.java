package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.sdk.core.ConfigType;
import app.sdk.core.CoreManager;
import app.sdk.core.LoadResult;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.view.MixNativeBannerView;
import com.brilavan.ad.nat.view.NativeBannerView;
import com.brilavan.ad.nat.view.NativeEmbeddedAdView;
import com.brilavan.ad.nat.view.NativeIconView;
import com.brilavan.ad.nat.view.NativeMsgView;
import com.brilavan.ad.nat.view.NativePlaqueView2;
import com.brilavan.ad.nat.view.NativeSplashView;
import com.brilavan.ad.nat.view.NativeVideoView2;
import com.brilavan.ad.nat.view.NativeYuansView;
import com.brilavan.ad.nat.view.NewYearBannerView;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The ad hub. It creates the network adapters (keyed by their name) and starts each network's SDK
 * from the ad config; it turns the native strategy's positions into AdParams, routes each to the
 * adapter named by its agent, opens and closes them by position name, owns the containers ads
 * are shown in, and passes every result on to the game's callbacks and AdHelper's listeners.
 */
public class ADManager {
    private static final String TAG = "ad-manager";
    /** The adapters this SDK knows; a class missing from the build is skipped. */
    private static final String[] ADAPTERS = {"com.brilavan.vivo.adapter.VivoTAdapter"};
    private static ADManager instance;

    /**
     * Keyed by adapter.getName(). A position's agent string must equal that name exactly to be
     * routed. Insertion order keeps lifecycle calls in ADAPTERS order.
     */
    private final LinkedHashMap<String, BaseAdapter> adapters = new LinkedHashMap<>();
    /**
     * Keyed by position name. A later position with the same name replaces the earlier AdParam.
     */
    private final HashMap<String, AdParam> ads = new HashMap<>();
    private final HashMap<String, FrameLayout> containers = new HashMap<>();
    /**
     * Render holders of opened ads. A holder is released when its ad closes or fails to open.
     */
    private final ArrayList<AdRenderHolder> renders = new ArrayList<>();
    /**
     * Names opened at least once since this instance was made; drives the playAgain flag.
     */
    private final HashSet<String> openedPositions = new HashSet<>();
    /** The native ad views on screen, by ad id. */
    private final HashMap<Integer, NativeAdBaseView> nativeViews = new HashMap<>();
    private ADParamCallback paramCallback;
    private CoolSplashCallback coolSplashCallback;
    /**
     * Guards onAdShow so the cold splash reports its self-show once per openCoolSplash.
     */
    private boolean coolSplashShown;
    private boolean initialized;
    private boolean logEnabled;
    private int channel;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        // Adapters are created once. Later attaches reuse them and only forward the context.
        if (adapters.isEmpty()) {
            for (String name : ADAPTERS) {
                try {
                    // A class missing from the build, or one that fails to construct, is logged
                    // and skipped. The map may end up empty.
                    BaseAdapter adapter = (BaseAdapter) Class.forName(name).newInstance();
                    // A second adapter reporting the same name replaces the first.
                    adapters.put(adapter.getName(), adapter);
                } catch (Exception e) {
                    LogUtil.d(TAG, "no adapter " + name);
                }
            }
        }
        for (BaseAdapter adapter : adapters.values()) {
            adapter.applicationAttachBaseContext(app, base);
        }
    }

    public void applicationOnCreate(Application app) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.applicationOnCreate(app);
        }
    }

    /**
     * Starts the adapters, and each network's SDK as soon as the ad config is there.
     */
    public void init() {
        for (BaseAdapter adapter : adapters.values()) {
            // getCurrentActivity may still be null here; adapters get whatever it returns.
            adapter.init(getCurrentActivity());
        }
        // The config listener is added only once, however often init runs. Adapter init still
        // repeats on every call.
        if (!initialized) {
            initialized = true;
            CoreManager.instance().addConfigListener(new CoreManager.ConfigListener() {
                @Override
                public void onConfigLoaded(ConfigType type, LoadResult result) {
                    // Only a successful ad config load starts the sources; other types and
                    // failures are ignored.
                    if (type == ConfigType.CTYPE_AD && result == LoadResult.SUCCESS) {
                        // Later: an adapter adds its own config listener while these are called.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                loadAdSources();
                            }
                        });
                    }
                }
            });
        }
        // The config may have loaded before the listener was added, so the sources are loaded now
        // as well.
        if (CoreManager.instance().getAdConfig() != null) {
            loadAdSources();
        }
    }

    /** The ad config's entry (appid, appkey) of the network named agent, or null. */
    private AdInfo getAdInfo(String agent) {
        try {
            // Reads the native config on every call. A parse error anywhere ends the whole lookup
            // with null.
            JSONArray agents = new JSONObject(CoreNative.nativeGetADCfg()).optJSONArray("agents");
            for (int i = 0; agents != null && i < agents.length(); i++) {
                AdInfo info = new AdInfo();
                // The first entry that parses and whose name equals agent wins. Entries that fail
                // to parse are skipped.
                if (info.parse(agents.getJSONObject(i).toString()) && info.getName().equals(agent)) {
                    return info;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad ad config", e);
        }
        return null;
    }

    private void loadAdSources() {
        for (BaseAdapter adapter : adapters.values()) {
            AdInfo info = getAdInfo(adapter.getName());
            // A network without an agent entry is not started.
            if (info != null) {
                adapter.loadAdSource(info);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onResume();
        }
    }

    public void activityOnPause(Activity activity) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onPause();
        }
    }

    public void activityOnDestory(Activity activity) {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onDestroy();
        }
    }

    /**
     * Loads the ad of every position the strategy wants loaded now, each through the adapter
     * named by its agent. An ad whose network has no adapter fails at once.
     */
    public void loadAllAD() {
        try {
            // Each element is one position. One that fails parseParams is skipped, but any
            // exception stops the remaining positions.
            JSONArray list = new JSONArray(ADNative.getADParams());
            for (int i = 0; i < list.length(); i++) {
                final AdParam adParam = new AdParam();
                if (!adParam.parseParams(list.getJSONObject(i).toString())) {
                    continue;
                }
                // Loaded native data goes to the cache under this AdParam. Load failures are not
                // handled by this listener.
                adParam.setLoadListener(new AdParam.LoadListener() {
                    @Override
                    public void onLoaded(NativeData nativeData) {
                        NativeDataCache.getInstance().put(adParam, nativeData);
                    }

                    @Override
                    public void onLoadFail(String errorId, String errorInfo) {
                    }
                });
                // Stored before the load starts, so even a failed or adapter-less position is
                // known by name.
                ads.put(adParam.getPositionName(), adParam);
                BaseAdapter adapter = adapters.get(adParam.getAgent());
                if (adapter == null) {
                    // Fails at once with an empty error id.
                    adParam.failLoad("", "no adapter for " + adParam.getAgent());
                } else {
                    adapter.loadAD(adParam);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadAllAD", e);
        }
    }

    public boolean isADReady(String name) {
        AdParam adParam = ads.get(name);
        return adParam != null && adParam.getAdStatus() == AdParam.STATUS_LOADED;
    }

    public boolean openAD(String name) {
        return open(name, null, null, null, null);
    }

    public boolean openAD(String name, int width, int x, int y) {
        return open(name, String.valueOf(width), null, String.valueOf(x), String.valueOf(y));
    }

    public boolean openAD(String name, int width, int height, int x, int y) {
        return open(name, String.valueOf(width), String.valueOf(height), String.valueOf(x), String.valueOf(y));
    }

    /**
     * Opens the loaded ad of the position: binds it to the position (open type, name, lock),
     * starts its render and hands it with the show container to its adapter. False when the
     * position has no loaded ad.
     */
    private boolean open(String name, String width, String height, String x, String y) {
        AdParam adParam = ads.get(name);
        Activity activity = getCurrentActivity();
        // Returns false without touching the ad when it is not loaded, no activity is current, or
        // its agent has no adapter.
        if (adParam == null || adParam.getAdStatus() != AdParam.STATUS_LOADED || activity == null
                || !adapters.containsKey(adParam.getAgent())) {
            return false;
        }
        String[] keys = {"width", "height", "x", "y"};
        String[] values = {width, height, x, y};
        // Only the values the caller gave overwrite stored ones. Example: openAD(name, 300, 10,
        // 20) sets width "300", x "10" and y "20", and keeps any earlier height.
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                adParam.putParam(keys[i], values[i]);
            }
        }
        // add returns true only on the first open of the name, so the first open sends "0" and
        // every later one "1".
        adParam.putParam("playAgain", openedPositions.add(name) ? "0" : "1");
        // The holder is bound and listed before the adapter opens, so a close or failure reported
        // from inside openAD can release it.
        AdRenderHolder holder = AdRenderHolder.create(name, null);
        holder.bindAd(adParam);
        renders.add(holder);
        adParam.onRenderStart();
        // Listeners hear the show request before the network is asked to open.
        AdHelper.getShared().dispatchShowAd(adParam);
        adapters.get(adParam.getAgent()).openAD(adParam, new AdErrorInfo(activity));
        return true;
    }

    public void closeAD(String name) {
        AdParam adParam = ads.get(name);
        // An ad with a native view on screen closes through that view; otherwise its adapter
        // closes it. An unknown name does nothing.
        if (adParam != null && nativeViews.containsKey(adParam.getId())) {
            closeMSGAD(adParam);
        } else if (adParam != null && adapters.containsKey(adParam.getAgent())) {
            adapters.get(adParam.getAgent()).closeAD(adParam);
        }
    }

    /**
     * Shows a native ad's data in the view of the given style: a JSON object (show and click
     * rects) embeds it, "icon" floats it as an icon, a number is the msg sub-style.
     */
    public void showMsgAD(NativeData data, String style) {
        AdParam adParam = data == null ? null : data.getAdParam();
        Activity activity = getCurrentActivity();
        if (adParam == null) {
            return;
        }
        if (!(data instanceof NativeAdParam) || activity == null) {
            adParam.failOpen("-19", "no native view for style " + style, "", "");
            return;
        }
        showNativeView((NativeAdParam) data, style, new AdErrorInfo(activity));
    }

    /** Shows a loaded native ad in the view for its type, render type and style (see showMsgAD). */
    public void showNativeView(NativeAdParam data, String style, AdErrorInfo info) {
        AdParam adParam = data.getAdParam();
        Activity activity = info.getActivity();
        NativeAdBaseView view;
        // Style is tested in this order: JSON object, "icon", the data's video render type, then
        // the ad type's own view.
        if (style != null && style.startsWith("{")) {
            adParam.putParam("view_json", style);
            view = new NativeEmbeddedAdView(activity, data);
        } else if ("icon".equals(style)) {
            view = new NativeIconView(activity, data);
        } else if ("video".equals(data.getRenderType())) {
            view = new NativeVideoView2(activity, data);
            showVideoBar((NativeVideoView2) view, adParam);
        } else {
            // A numeric style overrides the stored sub-style before it is read. For example, "5"
            // on a natBanner gives NewYearBannerView.
            if (!TextUtils.isEmpty(style) && TextUtils.isDigitsOnly(style)) {
                adParam.putParam("subStyle", style);
            }
            int subStyle = adParam.getSubStyle();
            switch (adParam.getType()) {
                case "natBanner":
                    // Sub-styles 7 and 8 use NativeBannerView, 5 uses NewYearBannerView, and any
                    // other uses MixNativeBannerView.
                    view = subStyle == 7 || subStyle == 8 ? new NativeBannerView(activity, data)
                            : subStyle == 5 ? new NewYearBannerView(activity, data) : new MixNativeBannerView(activity, data);
                    break;
                case "natPlaque":
                    view = new NativePlaqueView2(activity, data);
                    break;
                case "natSplash":
                    view = new NativeSplashView(activity, data);
                    break;
                case "yuans":
                    view = new NativeYuansView(activity, data);
                    break;
                default:
                    view = new NativeMsgView(activity, data);
                    break;
            }
        }
        // Registered before showAd, so clicks and closes from the view find it. It is removed
        // again if showing throws.
        nativeViews.put(adParam.getId(), view);
        try {
            // Only these views read width, height, x and y, so only they get defaults filled.
            if (view instanceof NativeMsgView || view instanceof NativeIconView || view instanceof NativeYuansView) {
                fillGeometry(adParam, activity);
            }
            view.showAd(info);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "native view of " + adParam.getPositionName() + " failed", e);
            nativeViews.remove(adParam.getId());
            adParam.failOpen("-19", "add view failed", "", "");
        }
    }

    /**
     * Gives a view that reads its place (width, height, x, y in pixels) what the game's call did
     * not: a square of the screen's shorter side, centred on the screen.
     */
    private static void fillGeometry(AdParam adParam, Activity activity) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        String width = adParam.getParam("width");
        String height = adParam.getParam("height");
        // Example: on a 1080x2400 screen with nothing given, width and height are 1080, x is 0 and
        // y is (2400-1080)/2 = 660.
        width = TextUtils.isEmpty(width) ? String.valueOf(Math.min(screen.widthPixels, screen.heightPixels)) : width;
        // A missing height copies the width, giving a square.
        height = TextUtils.isEmpty(height) ? width : height;
        if (TextUtils.isEmpty(adParam.getParam("x"))) {
            // A non-numeric width or height throws NumberFormatException, which showNativeView
            // turns into open failure -19.
            adParam.putParam("x", String.valueOf((screen.widthPixels - Integer.parseInt(width)) / 2));
        }
        if (TextUtils.isEmpty(adParam.getParam("y"))) {
            adParam.putParam("y", String.valueOf((screen.heightPixels - Integer.parseInt(height)) / 2));
        }
        adParam.putParam("width", width);
        adParam.putParam("height", height);
    }

    /** Puts the video view's bar (title, description, button, cover) at its foot and binds its close. */
    private void showVideoBar(NativeVideoView2 view, final AdParam adParam) {
        // Added last, so the bar draws above the video, anchored to the foot.
        view.addView(view.getBottomView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMSGAD(adParam);
            }
        });
    }

    /** Closes the ad's native view, or marks the ad closed when none is on screen. */
    public void closeMSGAD(AdParam adParam) {
        // Removing the view first means a second close for the same ad marks it closed instead of
        // closing the view twice.
        NativeAdBaseView view = adParam == null ? null : nativeViews.remove(adParam.getId());
        if (view != null) {
            view.closeAd();
        } else if (adParam != null) {
            adParam.markClosed();
        }
    }

    /**
     * Opens the splash before the game's own ads are loaded (cold start): the strategy's splash
     * position goes to its network's SDK as a self-driven ad (id -1), whose states reach the
     * CoolSplashCallback.
     */
    public void openCoolSplash() {
        // All splash values come from the strategy's "splash" position. onAdLoading is sent even
        // when the open then fails.
        String agent = ADNative.getAdPositionParam("splash", "agent");
        BaseAdapter adapter = adapters.get(agent);
        AdInfo info = getAdInfo(agent);
        if (coolSplashCallback != null) {
            coolSplashCallback.onAdLoading();
        }
        if (adapter == null || info == null) {
            if (coolSplashCallback != null) {
                // -18 means no adapter or no agent entry for the splash network.
                coolSplashCallback.onAdOpenFail(-18);
            }
            return;
        }
        // Reset on each open, so this open's first self-show is reported.
        coolSplashShown = false;
        adapter.openSplash(ADNative.getAdPositionParam("splash", "sid"), info.getAppid(), info.getValue("appkey"),
                ADNative.getAdPositionParam("splash", "type"));
    }

    /** The cold splash's states, as AdParam.trackStatus reports them. */
    void onCoolSplashStatus(AdParam.AdStatus status) {
        if (coolSplashCallback == null) {
            return;
        }
        // SELFSHOW reaches onAdShow once per open, and SHOW reports success each time. Other
        // states are ignored.
        if (status == AdParam.AdStatus.SELFSHOW && !coolSplashShown) {
            coolSplashShown = true;
            coolSplashCallback.onAdShow();
        } else if (status == AdParam.AdStatus.SHOW) {
            coolSplashCallback.onAdOpenSuccess();
        } else if (status == AdParam.AdStatus.LOADFAIL) {
            // -20 marks a load failure, distinct from the -18 set-up failure.
            coolSplashCallback.onAdOpenFail(-20);
        }
    }

    public void setADParamCallback(ADParamCallback callback) {
        paramCallback = callback;
    }

    public void setCoolSplashCallback(CoolSplashCallback callback) {
        coolSplashCallback = callback;
    }

    public Application getApplication() {
        return CoreManager.instance().getApplication();
    }

    public Activity getCurrentActivity() {
        return CoreManager.instance().getActivity();
    }

    /**
     * The named container over the current activity's content, made on first use; null without
     * an activity.
     */
    public ViewGroup getContainer(String name) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        FrameLayout container = containers.get(name);
        // A container made for an earlier activity is replaced by a new one in the current
        // activity. The map entry is overwritten.
        if (container == null || container.getContext() != activity) {
            container = new FrameLayout(activity);
            // The banners sit at the foot of the screen, centred, as wide as it (a banner may widen
            // them and restores that width); the other containers cover the screen.
            activity.addContentView(container, "banner".equals(name)
                    ? new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(name, container);
        }
        return container;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isAdEnabled() {
        // True once init has run, not once a network SDK has started.
        return initialized;
    }

    /** Hides the banners while a full-screen ad opens. */
    public void pauseBanner() {
        FrameLayout banner = containers.get("natBanner");
        if (banner != null) {
            // INVISIBLE keeps the container's layout space while hidden.
            banner.setVisibility(View.INVISIBLE);
        }
    }

    public void resumeBanner() {
        FrameLayout banner = containers.get("natBanner");
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    public void onBannerVisible() {
        resumeBanner();
    }

    /** Ads close through their own networks; nothing is left to close here. */
    public void scheduleAutoClose() {
    }

    public void removeAd(AdParam adParam) {
        NativeDataCache.getInstance().remove(adParam);
        nativeViews.remove(adParam.getId());
    }

    public void removeRender(AdRenderHolder holder) {
        renders.remove(holder);
    }

    /** Unlocks the position of an ad that closed or failed to open. */
    private void releaseRender(AdParam adParam) {
        // Iterates a copy, so the list can change while holders are released without breaking the
        // loop.
        for (AdRenderHolder holder : new ArrayList<>(renders)) {
            // Matches by identity: only holders bound to this very AdParam.
            if (holder.getAd() == adParam) {
                holder.release();
            }
        }
    }

    /** Empties the container of float views of this type, if any. */
    public void onRemoveFloatView(String type) {
        FrameLayout container = containers.get(type);
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void changeStatus(AdParam adParam) {
        // The game callback runs first, then AdHelper. Only the loaded and closed states reach
        // AdHelper, and only a close releases the render.
        int status = adParam.getAdStatus();
        if (paramCallback != null) {
            paramCallback.onStatusChanged(adParam, status);
        }
        if (status == AdParam.STATUS_LOADED) {
            AdHelper.getShared().dispatchLoad(adParam, null);
        } else if (status == AdParam.STATUS_CLOSED) {
            releaseRender(adParam);
            AdHelper.getShared().dispatchClose(adParam);
        }
    }

    public void onLoadFail(AdParam adParam, AdError2 error) {
        AdHelper.getShared().dispatchLoad(adParam, error);
    }

    public void onNativeLoaded(AdParam adParam) {
        LogUtil.d(TAG, "native loaded " + adParam.getPositionName());
    }

    public void openSuccess(AdParam adParam) {
        if (paramCallback != null) {
            paramCallback.onOpenResult(adParam, AdOpenResult.SUCCESS, null);
        }
        // The reward dispatch carries a null error on success and the error on failure.
        AdHelper.getShared().dispatchReward(adParam, null);
    }

    public void openFail(AdParam adParam, AdError2 error) {
        // The view is dropped and the position unlocked before any callback runs.
        nativeViews.remove(adParam.getId());
        releaseRender(adParam);
        if (paramCallback != null) {
            paramCallback.onOpenResult(adParam, AdOpenResult.FAIL, error);
        }
        AdHelper.getShared().dispatchReward(adParam, error);
    }

    public void onClicked(AdParam adParam) {
        // The view, if any, hears the click before the game and AdHelper.
        NativeAdBaseView view = nativeViews.get(adParam.getId());
        if (view != null) {
            view.onClick();
        }
        if (paramCallback != null) {
            paramCallback.onClick(adParam);
        }
        AdHelper.getShared().dispatchClick(adParam);
    }

    public void onShow(AdParam adParam) {
        if (paramCallback != null) {
            paramCallback.onShow(adParam);
        }
        AdHelper.getShared().dispatchShow(adParam);
    }

    public interface ADParamCallback {
        void onStatusChanged(AdParam adParam, int status);

        void onOpenResult(AdParam adParam, AdOpenResult result, AdError2 error);

        void onClick(AdParam adParam);

        void onShow(AdParam adParam);
    }

    public interface CoolSplashCallback {
        void onAdLoading();

        void onAdOpenFail(int code);

        void onAdShow();

        void onAdOpenSuccess();
    }
}
