/*
 * Routes ad requests to one of seven agent objects by their type string, and holds requests that
 * arrive before the vivo SDK has finished initializing. init() must run first: it creates every
 * agent, hooks the app's activity lifecycle so the current CoreManager activity pauses, resumes
 * and destroys ad playback, and registers the SDK success callback. Until isInitialized() is true,
 * loadAd parks requests in pendingAds, and the splash entry points keep one request in pendingAd
 * while they start initialization; onSuccess then replays both. After that, loadAd, openAd,
 * closeAd and releaseAd each dispatch on AdParam.getType().
 */
package ad.vivo.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.vivo.init.VivoInitializer;
import app.sdk.core.CoreManager;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdInfo;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdParam;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VivoAdManager {
    public static String TAG = "VivoAdManager";
    private static VivoAdManager instance;
    private VivoBannerAgent bannerAgent;
    private RewardVideoAgent videoAgent;
    private VivoNativeAgent nativeAgent;
    private VivoIconAgent iconAgent;
    private VivoInterstitialAgent plaqueAgent;
    private SplashAgent splashAgent;
    private VivoNativeSplashAgent nativeSplashAgent;
    /**
     * Single slot for a splash-style request made before SDK initialization; a second such request
     * before onSuccess replaces the first.
     */
    private AdParam pendingAd;
    /**
     * Requests from loadAd made before initialization, keyed by sid, so the later of two requests
     * with the same sid wins: a banner and then a video, both with sid "a", leave only the video.
     */
    private Map<String, AdParam> pendingAds = new HashMap<>();

    public static VivoAdManager getInstance() {
        if (instance == null) {
            instance = new VivoAdManager();
        }
        return instance;
    }

    /**
     * Hands the same AdParam to every agent's release method whatever its type, so each agent must
     * cope with ids it does not hold; all agents must exist, so init() has to run first.
     */
    public void releaseAd(AdParam ad) {
        bannerAgent.destroyAd(ad);
        splashAgent.onPreload(ad);
        nativeAgent.releaseAd(ad);
        nativeSplashAgent.destroyAd(ad);
        iconAgent.destroyIcon(ad);
        plaqueAgent.removeAd(ad);
        videoAgent.removeRewardAd(ad);
    }

    /**
     * Only banner, video, icon, plaque and plaqueVideo have a close action; any other type just
     * logs. A null type throws NullPointerException in the String switch.
     */
    public void closeAd(AdParam ad) {
        String type = ad.getType();
        Log.i("ad-vv", TAG + " Close type " + type + ",openType=" + ad.getOpenType());
        switch (type) {
            case "banner":
                bannerAgent.hideBanner(ad);
                break;
            case "video":
                videoAgent.onRewardClosed(ad);
                break;
            case "icon":
                iconAgent.onIconClosed(ad);
                break;
            case "plaque":
            case "plaqueVideo":
                plaqueAgent.closeAd(ad);
                break;
            default:
                break;
        }
    }

    public boolean init() {// 初始化各个广告代理类
        bannerAgent = new VivoBannerAgent();
        nativeAgent = new VivoNativeAgent();
        nativeSplashAgent = new VivoNativeSplashAgent();
        iconAgent = new VivoIconAgent();
        splashAgent = new SplashAgent();
        plaqueAgent = new VivoInterstitialAgent();
        videoAgent = new RewardVideoAgent();
        // 注册 Activity 生命周期监听
        CoreManager.instance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (CoreManager.instance().getActivity() == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (CoreManager.instance().getActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (CoreManager.instance().getActivity() == activity) {
                    onDestroy();
                }
            }
        });
        // 设置初始化回调（初始化入口）
        VivoInitializer.getInstance().setCallback(new VivoInitializer.InitCallback() {
            @Override
            public void onSuccess() {// 广告sdk初始化成功回调
                // A splash request parked by loadSplashAd or requestAd starts now: type "splash"
                // goes to the SDK splash agent and any other type to the native splash agent. The
                // slot is then emptied so the request is not started twice.
                if (pendingAd != null) {
                    if (TextUtils.equals(pendingAd.getType(), "splash")) {
                        splashAgent.loadSplashAd(pendingAd.getSid(), pendingAd, null);
                    } else {
                        nativeSplashAgent.loadAd(pendingAd);
                    }
                    pendingAd = null;
                }
                // 处理pendingAds（待处理的广告）广告列表
                Set<Map.Entry<String, AdParam>> entries = pendingAds.entrySet();
                // Each parked request goes back through loadAd, which relies on isInitialized()
                // already being true here; otherwise loadAd would put the request back into the
                // map being iterated.
                for (Map.Entry<String, AdParam> entry : entries) {
                    AdParam ad = entry.getValue();
                    if (ad != null) {
                        loadAd(ad);
                    }
                }
                // Cleared once after the loop, because removing entries from pendingAds while
                // iterating its entry set would throw ConcurrentModificationException.
                pendingAds.clear();
            }
        });
        return true;
    }

    /**
     * Starts SDK initialization with the config's app id only if it has not finished yet;
     * otherwise the config is ignored.
     */
    public void initWithConfig(AdInfo cfg) {
        if (!VivoInitializer.getInstance().isInitialized()) {
            String appid = cfg.getAppid();
            VivoInitializer.getInstance().init(ADManager.getInstance().getApplication(), appid);
        }
    }

    public void loadAd(AdParam ad) {
        if (ad == null) {
            return;
        }
        if (!VivoInitializer.getInstance().isInitialized()) {
            Log.i("ad-vv", TAG + " add type " + ad.getType());
            pendingAds.put(ad.getSid(), ad);
            return;
        }
        String type = ad.getType();
        Log.i("ad-vv", TAG + " loadAD type " + type);
        switch (type) {
            // Splash and banner report load success at once, without an SDK request; the real SDK
            // work happens later, when openAd calls the splash or banner agent.
            case "splash":
                ad.markNotReadyToShow();
                ad.handleLoadSuccess();
                break;
            case "banner":
                bannerAgent.notifyLoaded(ad);
                break;
            case "video":
                videoAgent.loadRewardVideo(ad);
                break;
            case "natBanner":
            case "natPlaque":
            case "msg":
                nativeAgent.loadAd(ad);
                break;
            // natSplash and yuans share one load path but are shown by different methods in
            // openAd.
            case "natSplash":
            case "yuans":
                nativeSplashAgent.loadAd(ad);
                break;
            case "icon":
                iconAgent.loadIcon(ad);
                break;
            case "plaque":
            case "plaqueVideo":
                plaqueAgent.loadInterstitial(ad);
                break;
            default:
                break;
        }
    }

    public boolean isVideoReady() {
        return videoAgent.isRewardReady();
    }

    /**
     * Runs when the tracked activity is destroyed; only native video and icon ads are released
     * here, and the other agents keep their state.
     */
    public void onDestroy() {
        nativeAgent.releaseVideo();
        iconAgent.destroyAll();
    }

    public void onPause() {
        LogUtil.d("ad-vv", TAG + " splashPause");
        videoAgent.onPause();
        splashAgent.onPause();
        nativeAgent.pauseVideo();
        nativeSplashAgent.pauseVideo();

    }

    public void onResume() {
        LogUtil.d("ad-vv", TAG + " splashResume");
        videoAgent.onResume();
        splashAgent.onResume();
        nativeAgent.resumeVideo();
        nativeSplashAgent.resumeVideo();
    }

    /**
     * Mirrors loadAd's dispatch, except that splash goes to loadSplashAd with the container info,
     * and natSplash uses showSplash while yuans uses showAd.
     */
    public void openAd(AdParam ad, AdErrorInfo ei) {
        String type = ad.getType();
        Log.i("ad-vv", TAG + " openAD type " + type + ",openType=" + ad.getOpenType());
        switch (type) {
            case "splash":
                splashAgent.loadSplashAd(ad.getSid(), ad, ei);
                break;
            case "banner":
                bannerAgent.showBanner(ad, ei);
                break;
            case "video":
                videoAgent.showRewardVideo(ad, ei);
                break;
            case "natSplash":
                nativeSplashAgent.showSplash(ad, ei);
                break;
            case "natBanner":
            case "natPlaque":
            case "msg":
                nativeAgent.showAd(ad, ei);
                break;
            case "yuans":
                nativeSplashAgent.showAd(ad, ei);
                break;
            case "icon":
                iconAgent.showIcon(ad, ei);
                break;
            case "plaque":
            case "plaqueVideo":
                plaqueAgent.showInterstitial(ad, ei);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only before initialization: it parks the request, tags it with strategyType splash and
     * starts the SDK with the request's app id. Once the SDK is initialized it does nothing.
     */
    public void loadSplashAd(AdParam ad, String adPolicyID) {
        if (!VivoInitializer.getInstance().isInitialized()) {
            pendingAd = ad;
            ad.putParam("strategyType", "splash");
            VivoInitializer.getInstance().init(ADManager.getInstance().getApplication(), ad.getAppid());
        }
    }

    /**
     * Builds an AdParam from the raw values, using sid for both code and sid and -1 as id, then
     * either parks it and starts initialization or loads it at once.
     */
    public void requestAd(String sid, String appid, String appkey, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", sid);
        map.put("sid", sid);
        map.put("appid", appid);
        map.put("appkey", appkey);
        map.put("type", type);
        map.put("strategyType", "splash");
        map.put("id", "-1");
        AdParam ad = new AdParam(map);
        if (!VivoInitializer.getInstance().isInitialized()) {
            pendingAd = ad;
            VivoInitializer.getInstance().init(ADManager.getInstance().getApplication(), appid);
            return;
        }
        if (type.equals("splash")) {
            splashAgent.loadSplashAd(sid, ad, null);
        } else {
            // nativeSplashAgent is created here if init() has not run, but splashAgent is not, so
            // the splash branch still needs init().
            if (this.nativeSplashAgent == null) {
                this.nativeSplashAgent = new VivoNativeSplashAgent();
            }
            this.nativeSplashAgent.loadAd(ad);
        }
    }
}
