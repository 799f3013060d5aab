/*
 * Gives ad-network adapters a common base. Subclasses assign the public agent fields, and loadAD,
 * clearTimeOutAd, openAD and closeAD each pick one agent by the string from adParam.getType() and
 * call it. A known type whose agent is null gets no call at all, while a type missing from that
 * method's switch reaches adParam.failLoad. Only loadAD can defer itself through
 * ThreadUtils.postDelayed, which it does while the init agent is unloaded or a delay is set. The
 * lifecycle and application hooks are empty defaults for subclasses to override.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ad.listener.base.AdBannerListener;
import ad.listener.base.AdEventListener;
import ad.listener.base.AdFullListener;
import ad.listener.base.AdRequestHandler;
import ad.listener.base.AdSimpleListener;
import ad.listener.base.AdVideoListener;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;

public abstract class BaseAdapter {

    public AdVideoListener baseMsgAgent;
    public AdBannerListener baseSplashAgent;
    public AdEventListener baseBannerAgent;
    public AdFullListener baseIntersitialAgent;
    public AdSimpleListener baseRewardVideoAgent;
    public AdRequestHandler baseInitAgent;

    /**
     * Set during BaseAdapter construction, so a subclass's getLogTag override runs before that
     * subclass's own fields are initialized and cannot rely on them.
     */
    public String TAG = getLogTag();
    /**
     * Seconds to wait before the next loadAD dispatch. loadAD multiplies it by 1000, and the
     * deferred call clears it when it runs.
     */
    private int delayLoadAdTime = 0;

    /**
     * Reports success by default without doing anything.
     */
    public boolean init(Activity app) {
        return true;
    };

    /**
     * Requests only when an init agent exists and has not loaded; the callback passed overrides
     * nothing.
     */
    public void loadAdSource(final AdInfo adInfo) {
        if(baseInitAgent !=null && !baseInitAgent.loaded) {
            baseInitAgent.requestAd(adInfo, new AdRequestHandler.Callback() {
            });
        }
    }

    public abstract void checkAD(AdParam adParam);

    public void applicationOnCreate(Application app) {

    }

    public void applicationAttachBaseContext(Application app, Context base) {

    }

    public void loadAndShowAD(AdParam adParam) {

    }

    /**
     * Loading is deferred instead of dispatched while the init agent is unfinished or a delay is
     * set. The deferred call re-enters loadAD with the same adParam, so all checks run again; the
     * delay is spent once it has run.
     */
    public void loadAD(final AdParam adParam) {
        // adParam and its type must be non-null, since both are read here before any check.
        LogUtil.d(TAG, "loadAD type " + adParam.getType());
        String type = adParam.getType();
        /**
         * SDK 内部处理
         * baseInitAgent.loaded:false  SDK未初始化，2秒后重试
         * delayLoadAdTime!=0  延迟加载
         */
        if((baseInitAgent !=null && !baseInitAgent.loaded) || delayLoadAdTime!=0) {
            LogUtil.d(TAG, adParam.getAgent() + " sdk init not finish or init fail " + adParam.getType());
            Runnable mRunnable;
            long ms;
            // An unfinished init wins over a set delay. The retry comes every 2000 ms while loaded
            // stays false, and the delay is kept for the pass after init completes.
            if(baseInitAgent !=null && !baseInitAgent.loaded) {
                ms = 2000L;
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadAD(adParam);
                    }
                };
            }else {
                // Example: a delay of 3 gives 3000 ms. The runnable zeroes the delay before
                // re-entering, so the second pass goes to the switch unless the init agent is not
                // loaded.
                ms = delayLoadAdTime * 1000;   //延迟毫秒
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        delayLoadAdTime = 0;
                        loadAD(adParam);
                    }
                };
            }
            ThreadUtils.postDelayed(mRunnable, ms);
            return;
        }
        // Types match case-sensitively. natSplash, miniVideo, icon, msg, draw and yuans all go to
        // baseMsgAgent, and miniVideo and icon share one branch.
        switch (type) {
            case "splash":
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdLoad(adParam);
                }
                break;
            case "banner":
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdClick(adParam);
                }
                break;
            case "plaque":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdClose(adParam);
                }
                break;
            case "video":
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onAdExpose(adParam);
                }
                break;
            case "plaqueVideo":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdReward(adParam);
                }
                break;
            case "natSplash":
                if (baseMsgAgent != null) {
                    baseMsgAgent.onVideoEnd(adParam);
                }
                break;
            case "miniVideo":
            case "icon":
                if (baseMsgAgent != null) {
                    baseMsgAgent.onVideoPause(adParam);
                }
                break;
            case "msg":
                if (baseMsgAgent != null) {
                    baseMsgAgent.onVideoResume(adParam);
                }
                break;
            case "draw":
                if (baseMsgAgent != null) {
                    baseMsgAgent.onVideoStart(adParam);
                }
                break;
            case "yuans":
                if (baseMsgAgent != null) {
                    baseMsgAgent.onVideoError(adParam);
                }
                break;
            // Only an unlisted type ends up here; failLoad gets an empty first argument and a
            // fixed message.
            default:
                adParam.failLoad("", "Didn't find this type");
                break;
        }
    }

    /**
     * Passes only the ad id to the agent's notifyError. The type list differs from loadAD:
     * natBanner, natPlaque and natVideo are accepted here, while natSplash is not and falls to
     * failLoad.
     */
    public void clearTimeOutAd(AdParam adParam) {
        LogUtil.d(TAG, "clear type " + adParam.getType());
        String type = adParam.getType();
        switch (type) {
            case "splash":
                if (baseSplashAgent != null) {
                    baseSplashAgent.notifyError(adParam.getId());
                }
                break;
            case "banner":
                if (baseBannerAgent != null) {
                    baseBannerAgent.notifyError(adParam.getId());
                }
                break;
            case "plaque":
            case "plaqueVideo":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.notifyError(adParam.getId());
                }
                break;
            case "video":
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.notifyError(adParam.getId());
                }
                break;
            case "yuans":
            case "msg":
            case "draw":
            case "icon":
            case "miniVideo":
            case "natBanner":
            case "natPlaque":
            case "natVideo":
                if (baseMsgAgent != null) {
                    baseMsgAgent.notifyError(adParam.getId());
                }
                break;
            default:
                adParam.failLoad("", "Didn't find this type");
                break;
        }
    }

    /**
     * errorInfo is forwarded only for splash and banner. natSplash is accepted but calls nothing,
     * and other unlisted types fail through failLoad.
     */
    public void openAD(final AdParam adParam, AdErrorInfo errorInfo) {
        LogUtil.d(TAG, "loadAD type " + adParam.getType());
        String type = adParam.getType();
        switch (type) {
            case "splash":
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdRender(adParam, errorInfo);
                }
                break;
            case "banner":
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdFailed(adParam, errorInfo);
                }
                break;
            case "plaque":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdSkip(adParam);
                }
                break;
            case "video":
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onAdDismiss(adParam);
                }
                break;
            case "plaqueVideo":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdComplete(adParam);
                }
                break;
            case "natSplash":
                break;
            default:
                adParam.failLoad("", "Didn't find this type");
                break;
        }
    }

    /**
     * Accepts only splash, banner, plaque, plaqueVideo and video; native types, natSplash among
     * them, fall to failLoad. The splash branch calls its agent without adParam.
     */
    public void closeAD(final AdParam adParam) {
        LogUtil.d(TAG, "loadAD type " + adParam.getType());
        String type = adParam.getType();
        switch (type) {
            case "splash":
                if (baseSplashAgent != null) {
                    baseSplashAgent.onAdReady();
                }
                break;
            case "banner":
                if (baseBannerAgent != null) {
                    baseBannerAgent.onAdShow(adParam);
                }
                break;
            case "plaque":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdOpen(adParam);
                }
                break;
            case "plaqueVideo":
                if (baseIntersitialAgent != null) {
                    baseIntersitialAgent.onAdClick(adParam);
                }
                break;
            case "video":
                if (baseRewardVideoAgent != null) {
                    baseRewardVideoAgent.onAdLoaded(adParam);
                }
                break;
            default:
                adParam.failLoad("", "Didn't find this type");
                break;
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns null by default, so callers get no native ad unless a subclass overrides this.
     */
    public NativeAdParam getNativeAd(AdParam adParam) {
        return null;
    }

    public String getLogTag() {
        return BaseAdapter.class.getSimpleName();
    }

    public abstract String getName();

    public void onDestroy() {

    }

    /**
     * Takes effect on the next loadAD; once one deferred load has run, the value is back to 0.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Hands the init agent to the splash agent as its requestHandler before the call, so the
     * splash agent sees the current init agent. With no splash agent, only an error is logged.
     */
    public void openSplash(String sid, String appid, String appkey, String type) {
        if (baseSplashAgent != null) {
            baseSplashAgent.requestHandler = baseInitAgent;
            baseSplashAgent.onAdError(sid, appid, appkey, type);
        } else {
            LogUtil.error(TAG, "冷启动开屏打开失败，baseSplash is null");
        }
    }
}
