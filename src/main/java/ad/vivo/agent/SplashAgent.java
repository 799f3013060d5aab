/*
 * Loads vivo splash ads and places them in ADManager's "splash" container. Work runs in one of two
 * modes: with an AdParam whose id is not -1, events go through AdParam methods and ready views are
 * kept in readyViews by id; with a null AdParam or id -1, a placeholder splash view is shown first
 * and events are recorded through the static AdParam.trackStatus with the code id. loadSplashAd
 * delays only the first load until 3 s after the SDK's init time, using DelayedLoadTask.
 * SplashListener turns SDK callbacks into showSplash on ready and closeSplash on failure, skip or
 * time over, and closeSplash empties the container.
 */
package ad.vivo.agent;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.sdk.core.CoreManager;
import app.sdk.view.NativeViewFactory;
import app.ad.vivo.init.VivoInitializer;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdParam.AdStatus;
import com.brilavan.core.common.toast.ViewUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class SplashAgent {
    /**
     * Views delivered by onAdReady in the AdParam mode, keyed by AdParam id; closeSplash removes
     * the entry.
     */
    private SparseArray<View> readyViews;
    /**
     * Holds the ad view in the trackStatus mode so showSplash can add it when no AdErrorInfo is
     * given; closeSplash sets it back to null.
     */
    private View splashView;
    /**
     * Only the latest ad is held; each loadAd replaces it.
     */
    private UnifiedVivoSplashAd splashAd;
    /**
     * Cleared by the first loadSplashAd call whether or not that call ends up delayed.
     */
    private boolean firstLoad;

    public void onResume() {
    }

    public void onPause() {
    }

    public void onPreload(AdParam adParam) {
    }

    public SplashAgent() {
        this.firstLoad = true;
        this.readyViews = new SparseArray<>();
    }

    private void closeSplash(String codeId, AdParam adParam) {
        LogUtil.i("ad-vv", "VivoSplashAgent --  splash toNextActivity");
        // AdParam mode takes the view out of readyViews and marks the AdParam closed, while the
        // other mode only records a CLOSE status; both then empty the container.
        if (adParam != null && adParam.getId() != -1) {
            this.splashView = this.readyViews.get(adParam.getId());
            this.readyViews.remove(adParam.getId());
            adParam.markClosed();
        } else {
            AdParam.trackStatus("vivo", AdStatus.CLOSE, codeId);
        }
        ADManager.getInstance().getContainer("splash").removeAllViews();
        this.splashView = null;
    }

    private void loadAd(Activity activity, String codeId, AdParam adParam, AdErrorInfo adErrorInfo) {
        if (adParam == null || adParam.getId() == -1) {
            // In the trackStatus mode a full-size placeholder view from NativeViewFactory fills
            // the container while the ad is fetched.
            ADManager.getInstance().getContainer("splash").addView(NativeViewFactory.getInstance().createSplashView(activity, NativeViewFactory.getInstance().getSplashPosition()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LogUtil.i("ad-vv", "VivoSplashAgent --  splash load adid=" + (adParam == null ? -1 : adParam.getId()));
        AdParams.Builder builder = new AdParams.Builder(codeId);
        // The SDK is given 3000 ms to fetch the ad.
        builder.setFetchTimeout(3000);
        // Orientation 1 is passed for portrait and 2 for anything else.
        if (ViewUtils.isPortrait(activity)) {
            builder.setSplashOrientation(1);
        } else {
            builder.setSplashOrientation(2);
        }
        // The listener keeps the code id, AdParam and AdErrorInfo so each callback can pick the
        // right mode.
        this.splashAd = new UnifiedVivoSplashAd(activity, new SplashListener(codeId, adParam, adErrorInfo), builder.build());
        this.splashAd.loadAd();
    }

    private void showSplash(View view, AdParam adParam, AdErrorInfo adErrorInfo) {
        LogUtil.d("ad-vv", "VivoSplashAgent --  -- openad adid：" + (adParam == null ? -1 : adParam.getId()));
        // Clearing first removes the placeholder or any earlier ad before the new view is added.
        ADManager.getInstance().getContainer("splash").removeAllViews();
        // When both AdParam and AdErrorInfo are present, AdErrorInfo adds the view; otherwise the
        // view stored in splashView is used.
        if (!(adParam == null || adErrorInfo == null)) {
            adErrorInfo.addView(view, "splash");
        } else if (this.splashView != null) {
            try {
                // Any exception from addView is printed and ignored, so a failed add leaves the
                // container empty.
                ADManager.getInstance().getContainer("splash").addView(this.splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("ad-vv", "VivoSplashAgent --  -- openad adview is null");
        }
    }

    public void loadSplashAd(String codeId, AdParam adParam, AdErrorInfo adErrorInfo) {
        // Example: with SDK init at time T and the first call at T+1200, sinceInit is 1200 and the
        // load runs after 1800 ms. At 0 or below, or at 3000 or more, the load runs at once, and
        // so does every later call.
        if (this.firstLoad) {
            LogUtil.i("ad-vv", "VivoSplashAgent --  It's the first time to loadAD, delay 3s");
            this.firstLoad = false;
            // Milliseconds since the SDK finished initializing; the first load waits until 3 s have passed.
            long sinceInit = System.currentTimeMillis() - VivoInitializer.getInstance().getInitTime();
            if (sinceInit < 3000 && sinceInit > 0) {
                ThreadUtils.runDelayed(new DelayedLoadTask(codeId, adParam, adErrorInfo), 3000 - sinceInit);
                return;
            }
        }
        // The activity comes from CoreManager at call time, not from the caller.
        loadAd(CoreManager.instance().getActivity(), codeId, adParam, adErrorInfo);
    }

    /**
     * Each callback checks for a null AdParam or id -1 to choose between trackStatus reporting and
     * AdParam calls.
     */
    class SplashListener implements UnifiedVivoSplashAdListener {
        final AdParam adParam;
        final String codeId;
        final AdErrorInfo adErrorInfo;

        SplashListener(String codeId, AdParam adParam, AdErrorInfo adErrorInfo) {
            this.codeId = codeId;
            this.adParam = adParam;
            this.adErrorInfo = adErrorInfo;
        }

        public void onAdShow() {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onAdShow");
            if (this.adParam == null || this.adParam.getId() == -1) {
                AdParam.trackStatus("vivo", AdStatus.SELFSHOW, this.codeId);
            } else {
                this.adParam.onShowReceived();
            }
        }

        public void onAdReady(View view) {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onAdReady");
            if (this.adParam == null || this.adParam.getId() == -1) {
                // Saved here because showSplash receives null AdErrorInfo in this mode and falls
                // back to this field.
                SplashAgent.this.splashView = view;
                AdParam.trackStatus("vivo", AdStatus.LOADDATA, this.codeId);
                SplashAgent.this.showSplash(view, this.adParam, null);
                return;
            }
            // The view is stored before requestData and showSplash so closeSplash can find it by
            // id later.
            SplashAgent.this.readyViews.put(this.adParam.getId(), view);
            this.adParam.requestData();
            SplashAgent.this.showSplash(view, this.adParam, this.adErrorInfo);
        }

        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onAdFailed -- code=" + vivoAdError.getCode() + " msg=" + vivoAdError.getMsg());
            if (this.adParam == null || this.adParam.getId() == -1) {
                AdParam.trackStatus("vivo", AdStatus.LOADFAIL, this.codeId);
            } else {
                this.adParam.failOpen("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
            }
            // A failure closes the splash in both modes, removing the placeholder too.
            SplashAgent.this.closeSplash(this.codeId, this.adParam);
        }

        public void onAdClick() {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onADClicked");
            if (this.adParam == null || this.adParam.getId() == -1) {
                AdParam.trackStatus("vivo", AdStatus.CLICKED, this.codeId);
            } else {
                this.adParam.onClickReceived();
            }
        }

        public void onAdSkip() {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onAdSkip");
            if (this.adParam == null || this.adParam.getId() == -1) {
                // Skip and time over are both treated as finished: LOADSUCC and SHOW in the
                // trackStatus mode, an open success in the AdParam mode.
                AdParam.trackStatus("vivo", AdStatus.LOADSUCC, this.codeId);
                AdParam.trackStatus("vivo", AdStatus.SHOW, this.codeId);
            } else {
                this.adParam.reportOpenSuccess();
            }
            SplashAgent.this.closeSplash(this.codeId, this.adParam);
        }

        public void onAdTimeOver() {
            LogUtil.i("ad-vv", "VivoSplashAgent --  splash onAdTimeOver");
            if (this.adParam == null || this.adParam.getId() == -1) {
                AdParam.trackStatus("vivo", AdStatus.LOADSUCC, this.codeId);
                AdParam.trackStatus("vivo", AdStatus.SHOW, this.codeId);
            } else {
                this.adParam.reportOpenSuccess();
            }
            SplashAgent.this.closeSplash(this.codeId, this.adParam);
        }
    }

    /**
     * Deferred form of loadAd, scheduled by loadSplashAd; the activity is read from CoreManager
     * when the task runs, not when it was scheduled.
     */
    class DelayedLoadTask implements Runnable {
        final AdParam adParam;
        final AdErrorInfo adErrorInfo;
        final String codeId;

        DelayedLoadTask(String codeId, AdParam adParam, AdErrorInfo adErrorInfo) {
            this.codeId = codeId;
            this.adParam = adParam;
            this.adErrorInfo = adErrorInfo;
        }

        public void run() {
            LogUtil.i("ad-vv", "VivoSplashAgent --  5s gone, loadVivoMsgPlaque");
            SplashAgent.this.loadAd(CoreManager.instance().getActivity(), this.codeId, this.adParam, this.adErrorInfo);
        }
    }
}
