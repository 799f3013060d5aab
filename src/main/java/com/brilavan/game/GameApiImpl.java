/*
 * Connects a game layer to ad, payment, analytics, social, login and native modules through one
 * lazily created instance. Most GameBridge calls pass straight to a manager or native class.
 * Results come back from the listeners that initGame registers and are posted on the default
 * EventBus as GameEvent or AdEvent objects with fixed numeric codes. As a LifecycleObserver it
 * runs initGame on the first resume, guarded by sdkInitialized. It also drives msgHandler, which
 * reloads ads every 30 seconds, opens a deferred banner and counts down the key timer. setContext
 * must be called before the first resume, because initGame and many bridge methods read context.
 */
package com.brilavan.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.vi.db.DBUtil;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdError2;
import com.brilavan.ad.common.AdHelper;
import com.brilavan.ad.common.AdOpenResult;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdPolicy;
import com.brilavan.ad.common.NativeDataCache;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.module.SdkModules;
import com.brilavan.core.common.sdk.callback.DataCallback;
import com.brilavan.core.common.sdk.callback.InitCallback;
import com.brilavan.core.common.sdk.callback.ListenerCallback;
import com.brilavan.core.common.sdk.callback.PayCallback;
import com.brilavan.core.common.sdk.callback.StateCallback;
import com.brilavan.core.common.sdk.callback.login.ChannelListener;
import com.brilavan.core.common.toast.DensityUtil;
import com.brilavan.core.common.utils.AdUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PermissionUtils;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ResourceUtils;
import com.brilavan.core.common.notch.NotchHelper;
import com.brilavan.core.common.utils.SystemInfo;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.CashNative;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.core.kinetic.jni.InviteNative;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.NetCashNative;
import com.brilavan.core.kinetic.jni.PvpNative;
import com.brilavan.core.kinetic.jni.Signature;
import com.brilavan.core.kinetic.jni.TJNative;
import com.brilavan.game.debug.notice.NoticeManager;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayChannel;
import com.brilavan.pay.manager.PayCore;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrderManager;
import com.brilavan.social.SocialCallback;
import com.brilavan.social.SocialManager;
import com.brilavan.social.SocialResult;
import com.brilavan.tj.TJManager;

import app.pay.callback.PayResultListener;
import sdk.agreement.CdKeyManager;
import app.sdk.core.AppLifecycleHelper;
import app.sdk.core.CoreManager;
import app.sdk.core.SdkOptions;
import app.sdk.loader.NativeLibLoader;
import app.sdk.view.NativeViewFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-facing bridge and lifecycle observer. Nearly all state lives in instance fields of the
 * single object that getInstance creates, and the callbacks registered in initGame write back into
 * those fields. The public static instance field can also be read directly, and it stays null
 * until the first getInstance call.
 */
public class GameApiImpl implements LifecycleObserver, GameBridge {
    /**
     * Used as the log tag, and added to the enabled debug tags by setDebug(true).
     */
    private static final String TAG = "GameManager";
    public static GameApiImpl instance;

    /**
     * Set only through setContext. It is used for toasts, vibration, intents, asset listing, the
     * GL ES query and the debuggable check in initGame, so every one of those calls depends on
     * setContext having run first.
     */
    public Context context;
    /**
     * Controls the two-step banner open in openAdWithPosition. While the value is 0, the next
     * banner request is sent through message 1 instead of opening at a position, and the value
     * becomes 1. While it is above 0, closing a msg or yuans ad posts message 1 again. closeAd
     * resets it to 0 for banner and natBanner.
     */
    public int bannerCount = 0;
    /**
     * Read through isKeyEnabled. It becomes true when the keyTime countdown reaches zero.
     * setKeyEnable can set it either way after a delay, and a later countdown end forces it back
     * to true.
     */
    public boolean keyEnabled = false;
    /**
     * Seconds left on the key countdown. Each message 3 subtracts one, so starting at 6 it takes
     * six one-second ticks, 6→5→…→0, before keyTimeUp and keyEnabled are set. onPause stops the
     * ticks, and initSdk restarts them while the value is still above zero.
     */
    public int keyTime = 6;
    /**
     * Latched to true when the countdown ends. No code in this class sets it back to false.
     */
    public boolean keyTimeUp;
    /**
     * Set only after SdkModules.tracker.init() returns in onCreate. It guards every later tracker
     * call: updateRedPacket, reportError, closeFeatureArea and deliverRedPacket. If the module is
     * absent or its init throws, those calls do nothing.
     */
    public boolean redPacketReady = false;
    /**
     * initGame sets this at its start, so the full init runs at most once per instance. onResume
     * also reads it to choose between calling initSdk at once and posting it 1 ms later.
     */
    public boolean sdkInitialized;
    /**
     * Set by openAd("banner") and cleared by closeAd("banner"). onAdConfigLoaded also clears it,
     * and reopens the banner if the flag was still set when the ad config finished loading.
     */
    private boolean openBannerPending;
    /**
     * Called by exitApp after the activity is finished and just before System.exit(0).
     */
    private GameManager.ExitCallback exitCallback = null;
    /**
     * Holds the name and time of the last openAd call for the one-second throttle. There is one
     * tracker for all names, so only back-to-back calls with the same name are throttled.
     */
    private AdOpenTracker adOpenTracker;
    /**
     * Single pending slot. requestLoginInfo overwrites it. onLoginNoticeResult delivers to it once
     * and then clears it, so a second response with no new request is dropped.
     */
    private GameManager.LoginCallback loginCallback = null;
    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * first builds the instance. Message codes: 0 is the self-rescheduling full ad reload every 30
     * s, 1 opens the deferred banner, 2 is a one-shot reload, and 3 is the one-second key
     * countdown tick.
     */
    @SuppressLint("HandlerLeak")
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Clearing queued 0 messages before scheduling the next one keeps a single
                    // 30-second loop alive. Without it, each sendEmptyMessage(0) from the ad-open
                    // methods would start another parallel reload chain.
                    msgHandler.removeMessages(0);
                    ADManager.getInstance().loadAllAD();
                    msgHandler.sendEmptyMessageDelayed(0, 30 * 1000);
                    break;
                case 1:
                    // The banner that waited for the first request or for a msg ad to close.
                    openAd("banner");
                    break;
                case 2:
                    // Drops other queued reload requests, so several openAd successes in a row
                    // collapse into one loadAllAD call.
                    msgHandler.removeMessages(2);
                    ADManager.getInstance().loadAllAD();
                    break;
                case 3:
                    msgHandler.removeMessages(3);
                    // Each tick lowers the count by one and reschedules itself one second later
                    // until the count is used up.
                    keyTime--;
                    LogUtil.debug(TAG, "keyTime:" + keyTime + ",keyEnabled:" + keyEnabled);
                    // At zero the count is clamped and no further tick is sent. A resume with
                    // keyTime at 0 does not restart the countdown, because initSdk checks keyTime
                    // > 0.
                    if (keyTime <= 0) {
                        keyTime = 0;
                        keyTimeUp = true;
                        keyEnabled = true;
                    } else {
                        msgHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last PayInfo from either the pay result or the replenish listener, stored whatever the
     * result code. showPayFailDialog shows a dialog for this stored value.
     */
    private PayInfo payFailInfo;
    /**
     * Stores the caller's map reference as given. getUserDataJson serializes it on each call, so
     * later changes the caller makes to the map show up in the JSON.
     */
    private HashMap<String, String> userDataMap;
    public String sessionId;
    /**
     * Maps an ad position name to its NativeData. getNativeAdInfo and showNativeAd fill it. The
     * close status callback removes entries for msg ads. containsAdId and closeNativeAd read it.
     * Every value is cast to NativeData when read.
     */
    private Map<String, Object> nativeAdCache = new HashMap<>();//广告对象


    /**
     * Lazy creation on first call. Every later call returns the same object, including from
     * callbacks that call getInstance() instead of this.
     */
    public static GameApiImpl getInstance() {
        if (instance == null) {
            instance = new GameApiImpl();
        }
        return instance;
    }

    /**
     * Attaches the context to the optional binder module. If the module was not provided, nothing
     * happens.
     */
    private void initCommonSdk(Context context) {
        if (SdkModules.binder != null) {
            SdkModules.binder.attach(context);
        }
    }

    /**
     * Despite its name, this only schedules requestLoginNotice on the main thread 3 seconds after
     * initGame.
     */
    private void requestGameConfig() {
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().requestLoginNotice();
            }
        }, 3000);
    }

    /**
     * Initializes SdkModules.availabilityChecker 3 seconds after initGame, on the main handler.
     * isPushAvailable reads the same module and returns false while it is absent.
     */
    private void initOppoPush(final Context context) {
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info(TAG, "initOppoPush");
                if (SdkModules.availabilityChecker != null) {
                    SdkModules.availabilityChecker.init(context);
                }
            }
        }, 3000);
    }

    /**
     * Initializes SdkModules.vivoPushService immediately when it exists, and only logs when it
     * does not.
     */
    private void initVivoPush(final Context context) {
        if (SdkModules.vivoPushService != null) {
            LogUtil.info(TAG, "initVivoPush");
            SdkModules.vivoPushService.init(context);
        } else {
            LogUtil.info(TAG, "initVivoPush service is null");
        }
    }

    /**
     * Runs on every resume. initGame does real work only the first time. The media controller is
     * stopped, the key countdown resumes if time is left, and the 30-second reload loop is
     * scheduled again after onPause removed it.
     */
    private void initSdk() {
        LogUtil.debug(TAG, "===initsdk===");
        initGame();
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.stop();
        }
        // Removing any pending tick before posting a new one stops a resume that follows a quick
        // pause from running two ticks per second.
        if (keyTime > 0 && msgHandler != null) {
            msgHandler.removeMessages(3);
            msgHandler.sendEmptyMessageDelayed(3, 1000);
        }
        if (msgHandler != null) {
            msgHandler.removeMessages(0);
            msgHandler.sendEmptyMessageDelayed(0, 30 * 1000);
        }
    }

    @Override
    public void stopDownload() {
        if (SdkModules.downloader != null) {
            SdkModules.downloader.stop();
        }
    }


    @Override
    public String getConfigValue(String key) {

        return CoreManager.instance().getConfigValue(key);
    }


    @Override
    public void setUserDataMap(HashMap<String, String> paramsMap) {
        this.userDataMap = paramsMap;
    }


    @Override
    public void pvpWithDrawList(int taxCode, int taxStatus) {
        PvpNative.nativePvpWithDrawList(taxCode, taxStatus);
    }


    @Override
    public void pvpLogin(String suid, String tokenCode, String userInfo) {
        PvpNative.nativePvpLogin(suid, tokenCode, userInfo);
    }


    /**
     * Linear scan over nativeAdCache that returns true when any cached NativeData has an AdParam
     * id equal to the given one. A null or empty cache gives false, and null entries are skipped.
     * The close handler uses it to post the close event only for msg ads that went through the
     * native cache.
     */
    public boolean containsAdId(AdParam adParam) {
        boolean containsAdId = false;
        if (nativeAdCache == null || nativeAdCache.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, Object> entry : nativeAdCache.entrySet()
        ) {
            NativeData data = (NativeData) entry.getValue();
            if (data != null) {
                if (adParam.getId() == data.getAdParam().getId()) {
                    containsAdId = true;
                    break;
                }
            }
        }
        return containsAdId;
    }

    @Override
    public String getAndroidId() {
        return Utils.get_androidid();
    }

    @Override
    public boolean hasPermission(String permission) {

        return PermissionUtils.hasPermission(this.context, permission);
    }

    @Override
    public boolean isMoreGame() {
        return PayManager.getInstance().isMoreGame();
    }


    /**
     * Looks up payId in the default fee info and returns its display text. It returns "" when
     * there is no fee info or no item for that id.
     */
    @Override
    public String getFeeDisplay(int payId) {
        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null) {
            FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(payId);
            if (feeItem != null) {
                return feeItem.getDisplay();
            }
        }
        return "";
    }

    @Override
    public void upRankScore(String rankId, String score) {
        CoreManager.instance().upRankScore(rankId, score);
    }


    /**
     * Registers three ad listeners: the config-loaded callback, the per-ad status, open, click and
     * show callback, and the cool-splash stage callback. Each one turns SDK events into bus
     * events. The config callback also hands off to onAdConfigLoaded, which reloads ads and opens
     * a banner that was requested too early.
     */
    public void initAdCallbacks() {
        ADNative.setConfigCallback(new ADNative.ADConfigCallback() {
            @Override
            public void onLoaded() {
                LogUtil.debug(TAG, " ADNative  onResultLoaded ");
                //配置文件加载完后
                LogUtil.debug(TAG, " ADNative  onResultLoaded isOpenBanner:" + openBannerPending);
                // Triggers loadAllAD and, if openBannerPending is still set, a banner open.
                onAdConfigLoaded();
            }

            @Override
            public void onResult(int result) {
                LogUtil.debug(TAG, " 广告配置 获取结果  result = " + result);
            }
        });
        ADManager.ADParamCallback adParamCallback = new ADManager.ADParamCallback() {

            @Override
            public void onStatusChanged(AdParam adParam, int status) {
                if (adParam != null) {
                    LogUtil.debug(TAG, "status:" + status + ",type:" + adParam.getType() + " -- adParam:" + adParam);
                    // Only the closed status is acted on. Other status changes are just logged.
                    if (status == AdParam.STATUS_CLOSED) {
                        if (adParam.getType().equals("msg") || adParam.getType().equals("yuans")) {
                            // A banner that waited while a msg or yuans ad was on screen is opened
                            // now through message 1.
                            if (bannerCount > 0) {
                                msgHandler.sendEmptyMessage(1);
                            }
                            // A closed msg ad produces event 21 only if it came from
                            // nativeAdCache. The entry is removed by position name, so the same
                            // position does not post again until it is cached again. The event
                            // carries adEvent.toString() rather than the AdEvent object.
                            if (adParam.getType().equals("msg") && containsAdId(adParam)) {
                                Map<String, Object> pAdResult = new HashMap<>();
                                pAdResult.put("adName", adParam.getPositionName());
                                pAdResult.put("ecpm", adParam.getEcpm());
                                pAdResult.put("sid", adParam.getSid());
                                pAdResult.put("palatformName", adParam.getAgent());
                                pAdResult.put("openType", adParam.getOpenType());
                                pAdResult.put("adType", adParam.getType());
                                pAdResult.put("adResult", 0);
                                pAdResult.put("code", 3);
                                pAdResult.put("status", adParam.getAdStatus());
                                pAdResult.put("tradeId", adParam.getTradeId());
                                // isPlayAgain is 0 on the first play and 1 otherwise. The same
                                // mapping is used in the open-result events below.
                                pAdResult.put("isPlayAgain", adParam.isFirstPlay() ? 0 : 1);
                                pAdResult.put("rewardStatus", adParam.getRewardStatus());
                                AdEvent adEvent = new AdEvent(pAdResult);
                                nativeAdCache.remove(adParam.getPositionName());
                                EventBus.getDefault().post(new GameEvent(21, adEvent.toString()));
                            }
                        }

                    }

                }
            }


            @Override
            public void onOpenResult(AdParam adParam, AdOpenResult adOpenResult, AdError2 error) {
                if (adParam != null) {
                    LogUtil.debug(TAG, "onOpenResult:" + adParam.getPositionName() + ",name:" + adParam.getPositionName() + ",openResult:" + adOpenResult);
                    // On success, msg and yuans ads also call onGameResume. The AdEvent object
                    // itself is posted with adResult 0 and code 3.
                    if (adOpenResult == AdOpenResult.SUCCESS) {
                        if (adParam.getType().equals("msg") || adParam.getType().equals("yuans")) {
                            onGameResume();
                        }
                        Map<String, Object> pAdResult = new HashMap<>();
                        pAdResult.put("adName", adParam.getPositionName());
                        pAdResult.put("ecpm", adParam.getEcpm());
                        pAdResult.put("sid", adParam.getSid());
                        pAdResult.put("palatformName", adParam.getAgent());
                        pAdResult.put("openType", adParam.getOpenType());
                        pAdResult.put("adType", adParam.getType());
                        pAdResult.put("adResult", 0);
                        pAdResult.put("code", 3);
                        pAdResult.put("status", adParam.getAdStatus());
                        pAdResult.put("tradeId", adParam.getTradeId());
                        pAdResult.put("isPlayAgain", adParam.isFirstPlay() ? 0 : 1);
                        pAdResult.put("rewardStatus", adParam.getRewardStatus());
                        AdEvent adEvent = new AdEvent(pAdResult);
                        EventBus.getDefault().post(adEvent);
                    } else {
                        Map<String, Object> pAdResult = new HashMap<>();
                        pAdResult.put("adName", adParam.getPositionName());
                        pAdResult.put("ecpm", adParam.getEcpm());
                        pAdResult.put("sid", adParam.getSid());
                        pAdResult.put("palatformName", adParam.getAgent());
                        pAdResult.put("openType", adParam.getOpenType());
                        pAdResult.put("adType", adParam.getType());
                        pAdResult.put("adResult", 1);
                        pAdResult.put("code", 3);
                        pAdResult.put("status", adParam.getAdStatus());
                        pAdResult.put("tradeId", adParam.getTradeId());
                        pAdResult.put("isPlayAgain", adParam.isFirstPlay() ? 0 : 1);
                        pAdResult.put("rewardStatus", adParam.getRewardStatus());
                        AdEvent adEvent = new AdEvent(pAdResult);
                        adEvent.setErrorMessage(error.getMessage());
                        EventBus.getDefault().post(adEvent);
                    }

                }
            }

            @Override
            public void onClick(AdParam adParam) {
                if (adParam != null) {
                    LogUtil.debug(TAG, "点击了:" + adParam.getType());
                    // A click on a splash ad also closes that splash by its position name before
                    // the click event is posted.
                    if (adParam.getType().equals("splash")) {
                        closeAd(adParam.getPositionName());
                    }
                    // Same constructor as onShow below. Only the second integer after the type
                    // differs: 0 for a click, 2 for a show.
                    AdEvent pAdResult = new AdEvent(adParam.getPositionName(), adParam.getEcpm(), adParam.getSid(), adParam.getAgent(), adParam.getOpenType(), adParam.getType(), 0, 0, adParam.getAdStatus(), adParam.getTradeId(), adParam.isFirstPlay());
                    EventBus.getDefault().post(pAdResult);
                }
            }

            @Override
            public void onShow(AdParam adParam) {
                //广告展示回调
                if (adParam != null) {
                    AdEvent pAdResult = new AdEvent(adParam.getPositionName(), adParam.getEcpm(), adParam.getSid(), adParam.getAgent(), adParam.getOpenType(), adParam.getType(), 0, 2, adParam.getAdStatus(), adParam.getTradeId(), adParam.isFirstPlay());
                    EventBus.getDefault().post(pAdResult);
                }
            }
        };
        ADManager.getInstance().setADParamCallback(adParamCallback);
        // Each cool-splash stage becomes event 25 with a stage string and a code string. The code
        // string is "-1" for every stage except OpenFail, which carries the failure code.
        ADManager.getInstance().setCoolSplashCallback(new ADManager.CoolSplashCallback() {
            @Override
            public void onAdLoading() {
                LogUtil.info(TAG, "cool splash onAdLoading");
                EventBus.getDefault().post(new GameEvent(25, "Loading", "-1"));
            }

            @Override
            public void onAdOpenFail(int code) {
                LogUtil.info(TAG, "cool splash onAdOpenFail : " + code);
                EventBus.getDefault().post(new GameEvent(25, "OpenFail", code + ""));
            }

            @Override
            public void onAdShow() {
                LogUtil.info(TAG, "cool splash onAdShow");
                EventBus.getDefault().post(new GameEvent(25, "Show", "-1"));
            }

            @Override
            public void onAdOpenSuccess() {
                LogUtil.info(TAG, "cool splash onAdOpenSuccess");
                EventBus.getDefault().post(new GameEvent(25, "OpenSuccess", "-1"));
            }
        });
        // A one-shot reload (message 2) is scheduled 3 s later only when an ad config already
        // exists. With no config, ads are not loaded here.
        if (CoreManager.instance().getAdConfig() != null) {
            msgHandler.sendEmptyMessageDelayed(2, 3000); // 找不到合适的配置 不主动加载广告
        }
    }

    @Override
    public void gameSystemBind(String nickName, String headImgUrl, String sex, String province, String city, int level) {
        CoreManager.instance().gameSystemBind(nickName, headImgUrl, sex, province, city, level);
    }

    @Override
    public String getSessionId() {

        return sessionId;
    }


    @Override
    public void inviteAdReport(int type) {
        InviteNative.nativeADReport(type);
    }

    @Override
    public void openWebDialog(String url, String params) {
        CoreManager.instance().openWebDialog(url, params);
    }

    @Override
    public String consumeOrderLocked(String orderId) {
        return PayManager.getInstance().consumeOrderLocked(orderId);
    }

    /**
     * Registers an empty InitCallback on the media controller when that module exists.
     */
    public void initInviteListener() {
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.setInitCallback(new InitCallback() {

            });
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getAppVersion() {
        return Utils.get_app_ver();
    }


    @Override
    public void openUserCenter() {
        CoreManager.instance().openUserCenter();
    }


    /**
     * Posts event 19 with the new id first, and stores it in the field afterwards.
     */
    @Override
    public void setSessionId(String sessionId) {
        EventBus.getDefault().post(new GameEvent(19, sessionId));
        this.sessionId = sessionId;
    }

    @Override
    public String getDeviceId() {
        return SystemInfo.getInstance().getDeviceId();
    }

    /**
     * Wires each native and manager response to a GameEvent with a fixed code: 27 state, 4 game
     * config, 5 cash, 7 net cash, 8 invite, 12 and 15 for the two response callbacks, 17 update,
     * 23 user data and 14 cd-key redemption. The argument order differs between codes, so
     * subscribers have to unpack each code separately.
     */
    public void registerNativeCallbacks() {
        AppExtras.getInstance().addListener(new AppExtras.Listener() {
        });

        StateTracker.getInstance().addListener(new StateTracker.Listener() {

            @Override
            public void onStateChanged(boolean success) {
                EventBus.getDefault().post(new GameEvent(27, success));
            }
        });

        CoreManager.instance().setGameConfigCallback(new CoreNative.GameConfigResponseCallback() {
            @Override
            public void onResponse(String res, int status) {
                EventBus.getDefault().post(new GameEvent(4, res, status));
            }
        });

        CoreManager.instance().setCashCallback(new CashNative.CashResponseCallback() {
            @Override
            public void onResponse(String type, int code, int value) {
                // The cash event puts value first, then code and type, which is the reverse of the
                // callback's parameter order.
                EventBus.getDefault().post(new GameEvent(5, value, code, type));
            }
        });

        CoreManager.instance().setNetCashCallback(new NetCashNative.NetCashResponseCallback() {
            @Override
            public void onResponse(int code, String type, String data) {
                EventBus.getDefault().post(new GameEvent(7, code, type, data));
            }
        });

        CoreManager.instance().setInviteCallback(new InviteNative.InviteResponseCallback() {
            @Override
            public void onResponse(int code, String type, String data) {
                EventBus.getDefault().post(new GameEvent(8, code, type, data));
            }
        });

        CoreManager.instance().setHbCallback(new CoreNative.HBResponseCallback() {
            @Override
            public void onResponse(int code, String type, String data) {
                EventBus.getDefault().post(new GameEvent(12, code, type, data));
            }
        });

        CoreManager.instance().setPvpCallback(new PvpNative.PvpResponseCallback() {
            @Override
            public void onResponse(int code, String type, String data) {
                EventBus.getDefault().post(new GameEvent(15, code, type, data));
            }
        });

        CoreManager.instance().setUpdateCallback(new CoreNative.UpdateCallback() {
            @Override
            public void onResponse(String res) {
                EventBus.getDefault().post(new GameEvent(17, res));
            }
        });

        CoreManager.instance().setUserDataCallback(new CoreNative.ResponseUserDataCallBack() {
            @Override
            public void onResponse(String res, int index, String msg) {
                // Responses tagged "loginNotice" go to onLoginNoticeResult instead of the bus, so
                // only the callback stored by requestLoginInfo sees them.
                if ("loginNotice".equals(res)) {
                    GameApiImpl.getInstance().onLoginNoticeResult(res, index, msg);
                } else {
                    EventBus.getDefault().post(new GameEvent(23, res, index, msg));
                }
            }
        });

        CdKeyManager.setCallback(new CdKeyManager.CodeResultListener() {
            @Override
            public void onRedeemed(String errCode, String code, String msg) {
                // The redeem event carries code before errCode. useCdKey posts event 14 with its
                // own argument order.
                EventBus.getDefault().post(new GameEvent(14, code, errCode, msg));
            }
        });

        if (SdkModules.session != null) {
            SdkModules.session.setStateCallback(new StateCallback() {

            });
        }
        if (SdkModules.cache != null) {
            SdkModules.cache.setDataCallback(new DataCallback() {

            });
        }
    }

    /**
     * The dialog is posted to msgHandler, so it runs on that handler's thread. If no pay result
     * has arrived yet, payFailInfo is null and nothing is shown.
     */
    @Override
    public void showPayFailDialog() {
        if (msgHandler != null) {
            msgHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (payFailInfo != null) {
                        PayManager.getInstance().showPayFailDialog(context, payFailInfo);
                    }
                }
            });
        }
    }

    @Override
    public boolean isSupportSocialAgent(int type) {
        return SocialManager.getInstance().isSupportSocialAgent(type);
    }


    @Override
    public String filterWords(String text) {
        return CoreManager.instance().filterWords(text);
    }


    @Override
    public void onPageEnd(String pageName) {
        TJManager.getInstance().onPageEnd(pageName);
    }


    @Override
    public int isHarmonyOs() {

        return Utils.getIsHarmonyOs();
    }

    public void registerQuestionCallback() {
        if (SdkModules.store != null) {
            SdkModules.store.addListener(new ListenerCallback() {

            });
        }
    }


    @Override
    public void finishLevel(String level, String scene) {
        TJManager.getInstance().finishLevel(level, scene);
    }

    @Override
    public void trackEventValue(String eventName, HashMap<String, String> keyValues, int value) {
        TJManager.getInstance().eventValue(context, eventName, keyValues, value);
    }

    /**
     * Passes the activity that CoreManager currently reports, not the stored context, to the
     * configurable module.
     */
    @Override
    public void openConfigPage(String url) {
        if (SdkModules.configurable != null) {
            Activity act = CoreManager.instance().getActivity();
            SdkModules.configurable.configure(act, url);
        }
    }

    @Override
    public void trackBonusWithItem(String item, int number, double price, int source) {
        TJManager.getInstance().bonus(item, number, price, source);
    }

    @Override
    public boolean isAvailable() {
        return CdKeyManager.isAvailable();
    }

    public void registerWinCallback() {
        if (SdkModules.downloader != null) {
            SdkModules.downloader.setListener(new ListenerCallback() {

            });
        }
    }


    @Override
    public void openQuestionFeedback() {
        CoreManager.instance().openQuestionFeedback("", "");
    }


    @Override
    public void downloadFile(String url) {
        CoreManager.instance().downloadFile(url);
    }


    @Override
    public void putCache(String key) {

        if (SdkModules.cache != null) {
            SdkModules.cache.put(key);
        }
    }


    @Override
    public void getNetCashCoins() {

        NetCashNative.nativeNetCashGetCoins();
    }


    @Override
    public void clearCache() {
        if (SdkModules.cache != null) {
            SdkModules.cache.clear();
        }
    }


    @Override
    public void pvpGameStart(String msg) {
        PvpNative.nativePvpGameStart(msg);
    }


    @Override
    public String getFeeInfoJson(int payId) {
        FeeInfo feeInfo = PayManager.getInstance().getFeeInfo(payId);
        if (feeInfo != null) {
            return feeInfo.getInfo();
        }
        return "";
    }


    @Override
    public boolean isAdOpenInLevel(String type, int level) {
        return ADNative.isAdBeOpenInLevel(type, level);
    }


    @Override
    public void reportAppEvent(String key) {
        AppExtras.getInstance().record(this.context, key);
    }


    @Override
    public void inviteShare() {
        InviteNative.nativeInviteShare();
    }


    @Override
    public void openMoreGame() {
        PayManager.getInstance().openMoreGame();
    }


    @Override
    public String getUuid() {
        return Utils.get_uuid();
    }

    @Override
    public void pvpAdReport(int key) {
        PvpNative.nativePvpAdReport(key);
    }


    @Override
    public void showAgreement() {
        CoreManager.instance().showAgreement();
    }


    /**
     * Returns 1 when startActivity returned without throwing and 0 when anything threw, such as an
     * unparsable target, no activity for the URI or a null context. FLAG_ACTIVITY_NEW_TASK is
     * required when starting an activity from a context that is not an Activity.
     */
    @Override
    public int openDeepLink(String deepLink) {
        try {
            Log.i(TAG, "deepLink:" + deepLink);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {

        }
        return 0;
    }


    @Override
    public void trackEvent(String eventName) {
        TJManager.getInstance().event(context, eventName);
    }


    @Override
    public String getSerial() {
        return SystemInfo.getInstance().getSerial();
    }


    @Override
    public void inviteLogin() {
        InviteNative.nativeInviteLogin();
    }


    @Override
    public void netCashWithdraw(String productId, int val1, float val2) {

        NetCashNative.nativeNetCashWithdraw(productId, val1, val2);
    }


    @Override
    public void hideUpdateWin() {
        CoreNative.hideUpdateWin();
    }


    @Override
    public String getAppToken() {
        return AppExtras.getInstance().getExtra();
    }


    @Override
    public void deleteCache(String key) {

        if (SdkModules.cache != null) {
            SdkModules.cache.delete(key);
        }
    }


    @Override
    public void failLevel(String level, String scene) {

        TJManager.getInstance().failLevel(level, scene);
    }


    @Override
    public void setAdFlag(int val) {
        MmkvUtil.putInt("AD", "flag", val);
    }


    @Override
    public void requestUserDataNow() {
        CoreManager.instance().requestUserData();
    }


    /**
     * All the work runs on the main handler. The steps are: throttle repeated calls, mark a banner
     * as pending, skip non-banner ads whose strategy is already open, record non-banner opens, try
     * the open, post event 20 with the result and name, and on success queue a one-shot reload.
     */
    @Override
    public void openAd(final String adName) {

        LogUtil.debug(TAG, "openAd 1:" + adName);
        ThreadUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                //防止快速频繁调用
                long time = System.currentTimeMillis();
                // Example with times in ms: openAd("video") at 1000 and again at 1800 gives a gap
                // of 800 ≤ 1000, so the second call is dropped. A call at 2001 runs. A call with a
                // different name in between replaces the tracker, so alternating names are never
                // throttled.
                if (adOpenTracker != null && adOpenTracker.getAdName().equals(adName)) {
                    // 距上次调用不足1s则直接不执行
                    if ((time - adOpenTracker.getTime()) <= 1000) {
                        LogUtil.debug(TAG, "openAd fail : " + adName + "  , open ad too fast");
                        return;
                    }
                }
                if (adOpenTracker == null) {
                    adOpenTracker = new AdOpenTracker();
                }
                // The tracker is updated before the already-opened check, so a call rejected below
                // still counts as the latest call for the throttle.
                adOpenTracker.setAdName(adName);
                adOpenTracker.setTime(time);

                // The pending flag is set even when the banner opens now. If the ad config
                // finishes loading later while the flag is still set, onAdConfigLoaded opens the
                // banner again.
                if (adName.equals("banner")) {
                    openBannerPending = true;
                }

                LogUtil.debug(TAG, "openAd isOpenBanner : " + openBannerPending);

                boolean isOpen = false;
                // 若该广告已打开 则不再打开
                if (ADNative.isADStrategyOpened(adName) && !"banner".equals(adName)) {
                    LogUtil.debug(TAG, "openAd fail : " + adName + "  , ad is opened");
                    return;
                }
                if (!"banner".equals(adName)) {
                    AdUtils.recordAdOpen(CoreManager.instance().getContext(), adName);
                }
                isOpen = ADManager.getInstance().openAD(adName);
                EventBus.getDefault().post(new GameEvent(20, isOpen, adName));
                if (isOpen) {
                    msgHandler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Charges the fee item's own price for payId. If the default fee info lacks that id, nothing
     * is ordered and no result event follows.
     */
    @Override
    public void orderPay(int payId, int payType, String userdata) {
        // The price is the fee item's, as in PayManager.orderPay(productId, userInfo).
        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null && feeInfo.getFeeItem(payId) != null) {
            PayManager.getInstance().orderPay(payId, feeInfo.getFeeItem(payId).getPrice(), payType, userdata);
        }
    }


    @Override
    public void checkOrderId(String orderId) {
        PayManager.getInstance().checkOrderId(orderId);
    }

    @Override
    public void getMailConfig(String keys) {
        CoreManager.instance().getMailConfig(keys);
    }


    @Override
    public void openBrowser(String url) {
        CoreManager.instance().openBrowser(url);
    }


    @Override
    public void setSystemUrl(String configName, String configUrl) {
        CoreManager.instance().setSystemUrl(configName, configUrl);
    }

    @Override
    public void closeAutoPos(String adName) {
        ADNative.closeAutoPos(adName);
    }


    @Override
    public void deliverMessage(String msg) {
        if (SdkModules.messageSink != null) {
            SdkModules.messageSink.deliver(msg);
        }
    }

    @Override
    public String getTaskData() {
        return MmkvUtil.getString("task_data", "");
    }

    /**
     * Only switches logging on. Passing false leaves whatever debug tags were set before.
     */
    @Override
    public void setDebug(boolean isDebug) {
        if (isDebug) {
            List<String> list = new ArrayList<>();
            list.add(TAG);
            list.add("adtest");
            list.add("tj-dnstatistics");
            list.add("pay-manager");
            LogUtil.setDebugTags(list);
            LogUtil.info(TAG, "setDebug开启日志打印");
        }
    }


    @Override
    public long getElapsedRealtime() {
        return Utils.getElapsedRealtime();
    }


    @Override
    public void netCashGetUserInfo(String val1, String val2) {

        NetCashNative.nativeNetCashGetUserInfo(val1, val2);
    }


    /**
     * Serializes moduleParams to JSON and backslash-escapes every double quote. For example,
     * {"a":"1"} becomes {\"a\":\"1\"}. A null map becomes "". The two id strings get the same
     * quote escaping before all values go to CoreManager.
     */
    @Override
    public void gameSystemReport(int adType, String adName, int tradeFlag, int scene, int actType, HashMap<String, String> moduleParams, String triggerEventId, String winId) {

        String moduleParamsString = "";
        if (moduleParams != null) {
            JSONObject json = new JSONObject(moduleParams);
            moduleParamsString = json.toString();
            moduleParamsString = moduleParamsString.replace("\"", "\\\"");
        }
        if (triggerEventId != "") {
            triggerEventId = triggerEventId.replace("\"", "\\\"");
        }
        if (winId != "") {
            winId = winId.replace("\"", "\\\"");
        }
        CoreManager.instance().gameSystemReport(adType, adName, tradeFlag, scene, actType, moduleParamsString, triggerEventId, winId);
    }


    @Override
    public void requestRankList(String type, String source) {
        CoreManager.instance().requestRankList(type, source);
    }


    /**
     * Reports true with the user info as a JSON object string when a result arrives, and false
     * with "" when the result is null. A null cb is allowed, and the result is then dropped.
     */
    @Override
    public void loginSocial(int type, final GameManager.ResultCallback cb) {
        SocialManager.getInstance().login(type, new SocialCallback() {

            @Override
            public void onResult(SocialResult socialResult) {
                if (socialResult != null) {
                    if (cb != null) {
                        cb.onResult(true, new JSONObject(socialResult.getUserInfo()).toString());
                    }
                    return;
                }
                if (cb != null) {
                    cb.onResult(false, "");
                }
            }
        });
    }


    /**
     * The province gets quote escaping. When NativeViewFactory reports a logged-in user, the
     * stored login_userid (default "") is sent in the city position instead of the caller's city.
     */
    @Override
    public void gameSystemLogin(int loginScene, String openId, String nickName, String headImgUrl, String sex, int extra, int vdays, int adState, int redState, String province, String city, String token, String gameMetas) {

        if (province != null) {
            province = province.replace("\"", "\\\"");
        }
        if (NativeViewFactory.instance().isLoggedIn()) {
            String loginUserid = MmkvUtil.getString("login_userid", "");
            CoreManager.instance().gameSystemLogin(loginScene, openId, nickName, headImgUrl, sex, extra, vdays, adState, redState, province, loginUserid, token, gameMetas);
        } else {
            CoreManager.instance().gameSystemLogin(loginScene, openId, nickName, headImgUrl, sex, extra, vdays, adState, redState, province, city, token, gameMetas);
        }
    }

    @Override
    public void verifyCode(String code) {

        CdKeyManager.verifyCode(code);
    }


    @Override
    public void updateWordFilter() {
        CoreManager.instance().updateWordFilter();
    }

    /**
     * banner always reports ready. Every other name is checked with ADManager.
     */
    @Override
    public boolean isAdReady(String adName) {
        if (adName.equals("banner")) {
            return true;
        }
        return ADManager.getInstance().isADReady(adName);
    }

    /**
     * Same behavior as loginSocial. The null check on cb just wraps both outcomes.
     */
    @Override
    public void loginSocialAccount(int type, final GameManager.ResultCallback cb) {
        SocialManager.getInstance().login(type, new SocialCallback() {

            @Override
            public void onResult(SocialResult socialResult) {
                if (cb != null) {
                    if (socialResult != null) {
                        cb.onResult(true, new JSONObject(socialResult.getUserInfo()).toString());
                        return;
                    }
                    cb.onResult(false, "");
                }
            }
        });
    }

    @Override
    public void postGameEvent(String msg) {
        EventBus.getDefault().post(new GameEvent(10, msg));
    }

    @Override
    public void netCashBindWx(String param1, String param2, String param3, String param4) {
        NetCashNative.nativeNetCashBindWX(param1, param2, param3, param4);
    }

    /**
     * Returns "" until setUserDataMap has been called with a non-null map.
     */
    @Override
    public String getUserDataJson() {
        if (userDataMap == null) {
            return "";
        }
        return new JSONObject(userDataMap).toString();
    }

    @Override
    public String getImsi() {
        return Utils.get_imsi();
    }

    @Override
    public String getRedPacketValue() {
        return MmChnlManager.getValueForKey("redpacket");
    }

    /**
     * Reads the ad cache for the name, retrying with 1 as the last argument when the first read is
     * empty. It then maps the parsed sizeType to a dp height converted by DensityUtil.dip2px: 1 is
     * 80, 2 is 100, 3 is 120, 4 is 150, and any other value is 50. Example: sizeType 3 gives
     * dip2px(120). An empty cache or a failed parse returns 0.
     */
    @Override
    public int getAdHeight(String adName) {
        String adCache = ADNative.getADCache(adName, 0, 0, 0, 0, 0);
        if (adCache == null || adCache.length() <= 0) {
            adCache = ADNative.getADCache(adName, 0, 0, 0, 0, 1);
        }
        if (adCache != null && adCache.length() > 0) {
            AdParam adParam = new AdParam();
            if (adParam.parseParams(adCache)) {
                int sizeType = adParam.getIntParam("sizeType");
                return sizeType != 1
                        ? sizeType != 2
                        ? sizeType != 3
                        ? sizeType != 4 ? DensityUtil.dip2px(CoreManager.instance().getContext(), 50.0F)
                        : DensityUtil.dip2px(CoreManager.instance().getContext(), 150.0F)
                        : DensityUtil.dip2px(CoreManager.instance().getContext(), 120.0F)
                        : DensityUtil.dip2px(CoreManager.instance().getContext(), 100.0F)
                        : DensityUtil.dip2px(CoreManager.instance().getContext(), 80.0F);
            }
        }
        return 0;
    }

    @Override
    public String getBuyChannel2() {
        return Utils.getBuyChannel2();
    }

    /**
     * 1 for any non-empty value other than "0", otherwise 0. A missing key, "" and "0" all give 0.
     */
    @Override
    public int getAuthState() {
        String valueForKey = MmChnlManager.getValueForKey("auth");
        if (!TextUtils.isEmpty(valueForKey) && !valueForKey.equals("0")) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds {id, title, desc, button} from the cached NativeData. It also stores that data in
     * nativeAdCache, so showNativeAd, closeNativeAd and the msg close event can find it later. It
     * returns "" when nothing is cached for adName.
     */
    @Override
    public String getNativeAdInfo(String adName) {
        Map map = new HashMap<>();
        NativeData data = NativeDataCache.getInstance().get(adName);
        if (data != null) {
            map.put("id", data.getAdParam().getId());
            map.put("title", data.getTitle());
            map.put("desc", data.getDesc());
            map.put("button", data.getButtonText());
            JSONObject object = new JSONObject(map);
            nativeAdCache.put(adName, data);
            return object.toString();
        }
        return "";
    }

    /**
     * banner clears the pending flag. banner and natBanner also reset bannerCount and drop a
     * queued message 1, so a deferred banner does not open after it was closed.
     */
    @Override
    public void closeAd(String adName) {
        if (adName.equals("banner")) {
            openBannerPending = false;
        }
        LogUtil.debug(TAG, "closeAd isOpenBanner : " + openBannerPending);
        ADManager.getInstance().closeAD(adName);
        if (adName.equals("banner") || adName.equals("natBanner")) {
            bannerCount = 0;
            msgHandler.removeMessages(1);
        }
    }

    /**
     * Changes the caller's map: a default payType is added when absent, and id is always
     * overwritten with payId. The leading 1 is the same value payWithJson and orderPayWithJson
     * pass when config use is requested.
     */
    @Override
    public void orderPayWithParams(int payId, HashMap<String, String> params) {
        if (!params.containsKey("payType")) {
            params.put("payType", "" + getDefaultPayType());
        }
        params.put("id", "" + payId);
        PayManager.getInstance().orderPay(1, params);
    }

    @Override
    public void trackEventLabel(String eventName, String label) {
        TJManager.getInstance().event(context, eventName, label);
    }

    @Override
    public void setLoginFlag(boolean flag) {
        if (SdkModules.channelManager != null) {
            SdkModules.channelManager.setDebugMode(flag);
        }
    }

    @Override
    public void orderPayById(int payId) {
        PayManager.getInstance().orderPay(payId);
    }

    @Override
    public String getBuyChannel() {
        return Utils.getBuyChannel();
    }

    @Override
    public void setChannel(String chn) {

        if (SdkModules.binder != null) {
            SdkModules.binder.setName(chn);
        }
    }

    @Override
    public void startDownload() {
        if (SdkModules.downloader != null) {
            SdkModules.downloader.release();
        }
    }

    /**
     * Null or empty JSON is ignored. Otherwise the parsed map becomes common tracking parameters.
     */
    @Override
    public void setCommonParameter(String json) {
        LogUtil.info(TAG, "设置通用上报参数 setCommonParameter：" + json);
        if (json != null && !json.isEmpty()) {
            HashMap map = MmkvUtil.jsonToMap(json);
            TJManager.getInstance().trackCommonParameter(map);
        }
    }

    @Override
    public void profileSignOff() {
        TJManager.getInstance().profileSignOff();
    }

    /**
     * Same quote escaping as gameSystemReport, but applied to an already serialized string. A null
     * moduleParams is passed on as null, not turned into "".
     */
    @Override
    public void gameSystemReportString(int adType, String adName, int tradeFlag, int scene, int actType, String moduleParams, String triggerEventId, String winId) {
        String moduleParamsString = moduleParams != null ? moduleParams.replace("\"", "\\\"") : moduleParams;
        String eventId = triggerEventId != "" ? triggerEventId.replace("\"", "\\\"") : triggerEventId;
        String win = winId != "" ? winId.replace("\"", "\\\"") : winId;
        CoreManager.instance().gameSystemReport(adType, adName, tradeFlag, scene, actType, moduleParamsString, eventId, win);
    }

    @Override
    public int getAdFlag() {
        return MmkvUtil.getInt("AD", "flag", 0);
    }

    @Override
    public void openQuestionFeedbackById(String id) {
        CoreManager.instance().openQuestionFeedback(id, "");
    }

    @Override
    public void setGameName(String name) {
        CoreNative.setGameName(name);
    }

    @Override
    public void openAutoPos(String adName) {
        ADNative.openAutoPos(adName);
    }

    @Override
    public void netCashQuickAward(int type, String param, int value) {
        NetCashNative.nativeNetCashQuickAward(type, param, value);
    }

    @Override
    public String getFeeItemDisplay(int feeIndex, int payId) {
        FeeInfo feeInfo = PayManager.getInstance().getFeeInfo(feeIndex);
        if (feeInfo != null) {
            FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(payId);
            if (feeItem != null) {
                return feeItem.getDisplay();
            }
        }
        return "";
    }

    @Override
    public String getGlEsVersion() {
        // Reads the GL ES version string from ActivityManager's device configuration for the
        // stored context.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion();
    }

    @Override
    public void getCashConfig() {
        CashNative.nativeGetCashCfg();
    }

    @Override
    public void inviteVisit() {
        InviteNative.nativeInviteVisit();
    }

    /**
     * Stores 0 under the same MMKV id and key that setPayFirst sets to 1.
     */
    @Override
    public void clearPayFirst() {
        MmkvUtil.putInt("prefix_payfirst", "payFirst", 0);
    }

    @Override
    public void kafkaReport(int type, String data) {
        TJNative.nativeKafkaReport(type, data);
    }

    /**
     * The callback runs only when both cb and the result are non-null, and it always reports true.
     * If the user info cannot be parsed as JSON, the exception is logged and the empty object "{}"
     * is returned instead.
     */
    @Override
    public void openWxCustomer(String corpId, String url, final GameManager.ResultCallback cb) {
        SocialManager.getInstance().openWxCustomer(corpId, url, new SocialCallback() {
            @Override
            public void onResult(SocialResult socialResult) {
                if (cb != null && socialResult != null) {
                    JSONObject object = new JSONObject();
                    try {
                        if (false) {
                            throw (JSONException) null;
                        }
                        object = new JSONObject(socialResult.getUserInfo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.info(TAG, "openWxCustomer jsonObject =" + object.toString());
                        cb.onResult(true, object.toString());
                        return;
                    }
                    cb.onResult(true, object.toString());
                }
            }
        });
    }

    @Override
    public String getPackageName() {
        return Utils.get_package_name();
    }

    @Override
    public int getVideoLimitOpenNum() {
        return ADNative.getVideoLimitOpenNum();
    }

    @Override
    public void netCashBindAli(String param) {
        NetCashNative.nativeNetCashBindAL(param);
    }

    @Override
    public void getDevoteList(int page, int size) {
        InviteNative.nativeGetDevoteList(page, size);
    }

    @Override
    public int getChargeStatus() {
        return Utils.getChargeStatus();
    }

    @Override
    public void orderPayWithPrice(int payId, int price, int payType, String userdata) {
        PayManager.getInstance().orderPay(payId, price, payType, userdata);
    }

    @Override
    public String getDefaultFeeInfoJson() {
        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null) {
            return feeInfo.getInfo();
        }
        return "";
    }

    @Override
    public void trackPayItem(double money, String item, int number, double price, int source) {
        TJManager.getInstance().pay(money, item, number, price, source);
    }

    /**
     * Closes only ads present in nativeAdCache, and the close runs on the main thread. The entry
     * stays in the cache here. It is removed when the closed-status callback matches its id.
     */
    @Override
    public void closeNativeAd(String adName) {
        if (nativeAdCache != null && !nativeAdCache.isEmpty()) {
            NativeData data = (NativeData) nativeAdCache.get(adName);
            if (data != null) {
                final AdParam adParam = data.getAdParam();
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ADManager.getInstance().closeMSGAD(adParam);
                    }
                });
            }
        }
    }

    /**
     * true only when the value is exactly "0". A missing or empty value gives false.
     */
    @Override
    public boolean isAuditDisabled() {
        String valueForKey = MmChnlManager.getValueForKey("audit");
        if (!TextUtils.isEmpty(valueForKey)) {
            return valueForKey.equals("0");
        }
        return false;
    }

    @Override
    public String getMmChnlValue(String key) {
        return MmChnlManager.getValueForKey(key);
    }

    /**
     * Escapes double quotes with a backslash before sending, the same way as the report methods.
     */
    @Override
    public void sendGameData(String data) {
        String escaped = data != "" ? data.replace("\"", "\\\"") : data;
        CoreManager.instance().sendGameData(escaped);
    }

    @Override
    public void reportGameData(String key, String value) {
        CoreManager.instance().reportGameData(key, value);
    }

    @Override
    public void requestUnshippedOrders() {
        PayManager.getInstance().getUnshippedOrderListInThread();
    }

    @Override
    public void reportBalance(int balance, int type) {
        CashNative.nativeReportBalance(balance, type);
    }

    @Override
    public void share(HashMap<String, String> params) {
        SocialManager.getInstance().share(params);
    }

    @Override
    public void setAppExtra(boolean enable, String value) {
        AppExtras.getInstance().setExtra(enable, value);
    }

    @Override
    public void getInviteInfo() {
        InviteNative.nativeGetInviteInfo();
    }

    @Override
    public void onPageStart(String pageName) {
        TJManager.getInstance().onPageStart(pageName);
    }

    @Override
    public void netCashGetWithDrawConfig() {
        NetCashNative.nativeNetCashGetWithDrawConfig();
    }

    @Override
    public void netCashGetPiggy() {
        NetCashNative.nativeNetCashGetPiggly();
    }

    @Override
    public void setLogFlag(boolean flag) {
        CoreNative.setLogFlag(flag ? 1 : 0);
    }

    @Override
    public String getXyxConfig() {
        return CoreNative.nativeGetXYXCfg();
    }

    @Override
    public void requestPointsV2(String channel) {
        if (SdkModules.session != null) {
            SdkModules.session.setChannel(channel);
        }
    }

    @Override
    public void openActivityPage(String param) {
        CoreManager.instance().openActivityPage();
    }

    /**
     * The AB action returned for key, if non-empty, is attached to all tracking as the common
     * parameter ab_vid.
     */
    @Override
    public void setAbTest(String key) {
        String value = CoreManager.instance().getAbAction(key);
        LogUtil.info("AbTest", "AbTest结果：" + value);
        if (value != null && !value.isEmpty()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ab_vid", value);
            TJManager.getInstance().trackCommonParameter(map);
        }
    }

    @Override
    public void trackEventWithMap(String eventName, HashMap<String, String> keyValues) {
        TJManager.getInstance().event(context, eventName, keyValues);
    }

    @Override
    public void openGameCenter() {
        CoreManager.instance().openGameCenter();
    }

    /**
     * Parses the JSON into a map and fills payType with the default when it is missing. useConfig
     * picks 1 or 0 as orderPay's first argument. A parse failure is logged and no order is made.
     */
    @Override
    public void payWithJson(boolean useConfig, String json) {
        try {
            LogUtil.info(TAG, "PayManager 支付统计 creator json : " + json);
            HashMap map = MmkvUtil.jsonToMap(json);
            if (!map.containsKey("payType")) {
                map.put("payType", "" + getDefaultPayType());
            }
            if (useConfig) {
                PayManager.getInstance().orderPay(1, map);
            } else {
                PayManager.getInstance().orderPay(0, map);
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "json 转换失败 Exception: " + e.toString());
        }
    }

    @Override
    public void showPointsV2() {
        if (SdkModules.session != null) {
            SdkModules.session.logout();
        }
    }

    @Override
    public void sendUserData(String key, String value) {
        // Sends a one-entry JSON object. For example, ("lv", "3") becomes {"lv":"3"}.
        CoreManager.instance().sendUserData(new JSONObject(Collections.singletonMap(key, value)).toString());
    }

    /**
     * Fixed 100 ms vibration through the stored context. vibrateDuration below takes the length
     * from the caller.
     */
    @Override
    public void vibrate() {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
    }

    /**
     * When NativeViewFactory reports a logged-in user, the call answers at once with {"openid":
     * stored login_userid} and never calls SocialManager. Otherwise the fetched user info is
     * returned as JSON, or false with "" when the result is null.
     */
    @Override
    public void getSocialUserInfo(int type, final GameManager.ResultCallback cb) {
        if (NativeViewFactory.instance().isLoggedIn()) {
            String loginUserid = MmkvUtil.getString("login_userid", "");
            HashMap map = new HashMap<>();
            map.put("openid", loginUserid);
            if (cb != null) {
                cb.onResult(true, new JSONObject(map).toString());
            }
            return;
        }
        SocialManager.getInstance().updateUserInfo(type, new SocialCallback() {
            @Override
            public void onResult(SocialResult socialResult) {
                if (cb != null) {
                    if (socialResult != null) {
                        HashMap<String, String> userInfo = new HashMap<>();
                        socialResult.fillUserInfo(userInfo);
                        cb.onResult(true, new JSONObject(userInfo).toString());
                        return;
                    }
                    cb.onResult(false, "");
                }
            }
        });
    }

    @Override
    public void pvpTicketReport(int ticket, int type) {
        PvpNative.nativePvpTicketReport(ticket, type);
    }

    /**
     * Runs the exit handlers of AdHelper and PayManager first. The exit_game ad is opened 500 ms
     * later through openAd, so it is also subject to openAd's throttle and already-opened check.
     */
    @Override
    public void openExitGame() {
        AdHelper.getShared().onExitGame();
        PayManager.getInstance().openExitGame();
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                openAd("exit_game");
            }
        }, 500);
    }

    @Override
    public void showQuestion() {
        if (SdkModules.store != null) {
            SdkModules.store.flush();
        }
    }

    /**
     * The params map is serialized and quote-escaped, then sent in the province position. As in
     * gameSystemLogin, the stored login_userid replaces city for a logged-in user. A null map
     * sends "".
     */
    @Override
    public void gameSystemLoginWithParams(int loginScene, String openId, String nickName, String headImgUrl, String sex, int extra, int vdays, int adState, int redState, HashMap<String, String> params, String city, String token, String gameMetas) {
        String paramsString;
        if (params != null) {
            paramsString = new JSONObject(params).toString().replace("\"", "\\\"");
        } else {
            paramsString = "";
        }
        if (NativeViewFactory.instance().isLoggedIn()) {
            String loginUserid = MmkvUtil.getString("login_userid", "");
            CoreManager.instance().gameSystemLogin(loginScene, openId, nickName, headImgUrl, sex, extra, vdays, adState, redState, paramsString, loginUserid, token, gameMetas);
        } else {
            CoreManager.instance().gameSystemLogin(loginScene, openId, nickName, headImgUrl, sex, extra, vdays, adState, redState, paramsString, city, token, gameMetas);
        }
    }

    @Override
    public boolean hasNotchScreen() throws IllegalAccessException, InvocationTargetException {
        return NotchHelper.hasNotch(CoreManager.instance().getActivity());
    }

    /**
     * With auto-consume on, the order is consumed in a background thread first, whether or not it
     * was reported before. Trade ids are then appended with no separator to the TradeInfo string,
     * and an id already contained in that text ends the call. The first time, a pay_on_account
     * event is tracked from the stored gift params, or with only order_id when none exist.
     */
    @Override
    public void payOnAccount(String tradeId) {
        if (isAutoConsume()) {
            PayOrderManager.getInstance().consumeOrderInThread(tradeId, new PayResultListener() {
                @Override
                public void onResult(ConsumeResult result, UnshippedOrder order) {
                    LogUtil.info(TAG, "消耗订单回调 result = " + result.toString());
                    LogUtil.info(TAG, "消耗订单回调 order = " + order.toString());
                }
            });
        }
        LogUtil.info(TAG, "pay_on_account 内购统计-充值到账 缓存订单号id tradeId = " + tradeId);
        // Example: stored "T1T2" and tradeId "T2" means the event is not sent again. The check is
        // a substring test on the joined text, not a comparison of whole ids.
        String tradeInfos = MmkvUtil.getString("TradeInfo", "trade_info", "");
        if (tradeInfos.contains(tradeId)) {
            LogUtil.info(TAG, "pay_on_account 内购统计-充值到账 已上报返回 tradeId = " + tradeId);
            return;
        }
        String tradeInfo = tradeInfos + tradeId;
        MmkvUtil.putString("TradeInfo", "trade_info", tradeInfo);
        LogUtil.info(TAG, "pay_on_account 内购统计-充值到账 缓存订单号信息 tradeInfo = " + tradeInfo);
        HashMap payGiftParam = PayManager.getInstance().getPayGiftParam(tradeId, true);
        if (payGiftParam != null && !payGiftParam.isEmpty()) {
            HashMap map = new HashMap<>();
            map.put("appid", Utils.get_appid());
            map.put("pid", Utils.get_prjid());
            map.put("gift_id", payGiftParam.get("gift_id"));
            map.put("gift_type", payGiftParam.get("gift_type"));
            // Each "" + prefix turns a missing value into the string "null" instead of leaving the
            // map entry null.
            map.put("gift_price", "" + (String) payGiftParam.get("gift_price"));
            map.put("gift_num", "" + (String) payGiftParam.get("gift_num"));
            map.put("token_type", payGiftParam.get("token_type"));
            map.put("order_id", payGiftParam.get("order_id"));
            map.put("order_timestamp", payGiftParam.get("order_timestamp"));
            map.put("is_replenish", "" + (String) payGiftParam.get("is_replenish"));
            map.put("level_id", "" + (String) payGiftParam.get("level_id"));
            String extParams = (String) payGiftParam.get("extParams");
            if (extParams != null && extParams.length() > 0) {
                try {
                    // Keys from extParams are merged last, so they overwrite any same-named field
                    // set above.
                    map.putAll(MmkvUtil.jsonToMap(extParams));
                } catch (Exception e) {
                    LogUtil.info(TAG, "extParams json 转换失败 Exception: " + e.toString());
                }
            }
            TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_on_account", map);
        } else {
            LogUtil.info(TAG, "pay_on_account 内购统计-充值到账 没有该笔订单信息 tradeId = " + tradeId);
            HashMap<String, String> map = new HashMap<>();
            map.put("order_id", tradeId);
            TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_on_account", map);
        }
    }

    @Override
    public void setPayFirst() {
        MmkvUtil.putInt("prefix_payfirst", "payFirst", 1);
    }

    @Override
    public void orderPayWithUserData(int payId, String userdata) {
        PayManager.getInstance().orderPay(payId, userdata);
    }

    @Override
    public void submitPointsV2(String userId) {
        if (SdkModules.session != null) {
            SdkModules.session.setUserId(userId);
        }
    }

    @Override
    public int getNetState() {
        return Utils.get_net_state();
    }

    @Override
    public void setCashDomainType(int type) {
        CashNative.nativeSetDomainType(type);
    }

    @Override
    public void setExitCallBack(GameManager.ExitCallback exitCallback) {
        LogUtil.debug(TAG, "setExitCallBack 设置退出回调");
        this.exitCallback = exitCallback;
    }

    @Override
    public int getMarketType() {
        return PayManager.getInstance().getMarketType();
    }

    @Override
    public void openMarket(String packageName) {
        PayManager.getInstance().openMarket(packageName);
    }

    @Override
    public void hidePointsV2() {
        if (SdkModules.session != null) {
            SdkModules.session.clearSession();
        }
    }

    @Override
    public void invitePassReport(int level) {
        InviteNative.nativePassReport(level);
    }

    /**
     * Stores a callback that shows the next notice when the response reports success and only logs
     * on failure. It then asks CoreManager for the notice. The answer comes back through the user
     * data callback.
     */
    @Override
    public void requestLoginNotice() {
        requestLoginInfo(new GameManager.LoginCallback() {
            @Override
            public void onSuccess(boolean ret, String info) {
                LogUtil.warn("SHLog", "onSuccess ret = " + ret + "---info = " + info);
                if (ret) {
                    NoticeManager.getInstance().showNextNotice(info);
                }
            }

            @Override
            public void onFail(boolean ret, String info) {
                LogUtil.warn("SHLog", "onFail ret = " + ret + "---info = " + info);
            }
        });
    }

    @Override
    public void profileSignIn(String userId, String provider) {
        TJManager.getInstance().profileSignIn(userId, provider);
    }

    @Override
    public void netCashEnterWallet() {
        NetCashNative.nativeNetCashEnterWallet();
    }

    /**
     * An index of 0 is a success and anything else is a failure. The slot is cleared after one
     * delivery, and responses that arrive while no callback is pending are dropped.
     */
    public void onLoginNoticeResult(String res, int index, String msg) {
        GameManager.LoginCallback callback = loginCallback;
        if (callback != null) {
            if (index == 0) {
                callback.onSuccess(true, msg);
            } else {
                callback.onFail(false, msg);
            }
            loginCallback = null;
        }
    }

    @Override
    public void hideQuestion() {
        if (SdkModules.store != null) {
            SdkModules.store.close();
        }
    }

    @Override
    public String getWifiSsid() {
        return Utils.getWifiSSID();
    }

    @Override
    public void updateRedPacket(int value) {
        if (redPacketReady) {
            SdkModules.tracker.setProgress(value);
        }
    }

    /**
     * Runs on the main handler. An ad already open under this name is closed first. The first
     * banner request while bannerCount is 0 does not open at the given position: it sets the count
     * to 1 and sends message 1, which calls openAd("banner"). Later banner requests and all other
     * names open at the position, post event 20 and restart the 30-second reload loop.
     */
    @Override
    public void openAdWithPosition(final String adName, final int width, int height, final int x, final int y) {
        LogUtil.debug(TAG, "openAd 2:" + adName);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ADNative.isAdOpen(adName)) {
                    closeAd(adName);
                }
                if (adName.equals("banner")) {
                    if (bannerCount <= 0) {
                        bannerCount++;
                        msgHandler.sendEmptyMessage(1);
                        return;
                    }
                }
                boolean openAD = ADManager.getInstance().openAD(adName, width, height, x, y);
                EventBus.getDefault().post(new GameEvent(20, openAD, adName));
                msgHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void netCashGetPiggyInfo() {
        NetCashNative.nativeNetCashGetPigglyInfo();
    }

    /**
     * Builds the pay_charge event from gift params. charge_money copies gift_price. Values built
     * with "" + become "null" strings when missing, while the plain get values stay null. Keys
     * parsed from extParams override earlier fields, and a parse failure is only logged.
     */
    public void reportPayCharge(HashMap<String, String> giftMap, String payChannel, int paymentStatus, String orderId, int isReplenish) {
        HashMap map = new HashMap<>();
        map.put("appid", Utils.get_appid());
        map.put("pid", Utils.get_prjid());
        map.put("level_id", giftMap.get("level_id"));
        map.put("charge_money", giftMap.get("gift_price"));
        map.put("gift_id", giftMap.get("gift_id"));
        map.put("gift_type", giftMap.get("gift_type"));
        map.put("gift_price", "" + giftMap.get("gift_price"));
        map.put("gift_num", "" + giftMap.get("gift_num"));
        map.put("token_type", "" + giftMap.get("token_type"));
        map.put("pay_channel", "" + payChannel);
        map.put("payment_status", "" + paymentStatus);
        map.put("order_id", orderId);
        map.put("order_timestamp", giftMap.get("order_timestamp"));
        map.put("is_replenish", "" + isReplenish);
        String extParams = giftMap.get("extParams");
        if (extParams != null && extParams.length() > 0) {
            try {
                map.putAll(MmkvUtil.jsonToMap(extParams));
            } catch (Exception e) {
                LogUtil.info(TAG, "extParams json 转换失败 Exception: " + e.toString());
            }
        }
        TJManager.getInstance().event(CoreManager.instance().getContext(), "pay_charge", map);
    }

    @Override
    public void showPointsExchange() {
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.resume();
        }
    }

    @Override
    public void orderPayFull(int payId, int price, int payType, String userdata) {
        PayManager.getInstance().orderPay(payId, price, payType, userdata);
    }

    @Override
    public boolean isExitGame() {
        return PayManager.getInstance().isExitGame();
    }

    @Override
    public String getUnshippedOrderList() {
        return PayManager.getInstance().getUnshippedOrderList();
    }

    @Override
    public void pvpWithDraw(String param) {
        PvpNative.nativePvpWithDraw(param);
    }

    @Override
    public String getAppKey() {
        return Utils.get_appkey();
    }

    @Override
    public String getAppName() {
        return Utils.get_appname();
    }

    /**
     * Any channel containing the substring tested here is reduced to exactly that substring. Every
     * other channel is returned unchanged.
     */
    @Override
    public String getChannel() {
        String channel = Utils.getChannel();
        return channel.contains("google") ? "google" : channel;
    }

    @Override
    public String getOaid() {
        return Utils.get_oaid();
    }

    /**
     * Any exception from the native signature call is logged and turned into "".
     */
    @Override
    public String getSignature() {
        LogUtil.debug(TAG, "=signature=");
        try {
            String signature = Signature.nativeSignature();
            LogUtil.debug(TAG, "signature:" + signature);
            return signature;
        } catch (Exception e) {
            LogUtil.debug(TAG, "getSignature error:" + e.toString());
            return "";
        }
    }

    /**
     * Returns 3 when the store module is absent, and otherwise the module's count.
     */
    @Override
    public int getQuestionState() {
        if (SdkModules.store != null) {
            return SdkModules.store.getCount();
        }
        return 3;
    }

    /**
     * Parses the JSON, fills in the default payType when missing, and passes 1 to orderPay only
     * when isUseConfig is the string "1". A missing or different value passes 0. Objects.equals
     * keeps a missing key from throwing. A parse failure is logged and no order is made.
     */
    @Override
    public void orderPayWithJson(String json) {
        try {
            LogUtil.info(TAG, "PayManager 支付统计 json : " + json);
            HashMap map = MmkvUtil.jsonToMap(json);
            if (!map.containsKey("payType")) {
                map.put("payType", "" + getDefaultPayType());
            }
            if (Objects.equals(map.get("isUseConfig"), "1")) {
                LogUtil.info(TAG, "PayManager 支付统计 isUseConfig : 1");
                PayManager.getInstance().orderPay(1, map);
            } else {
                LogUtil.info(TAG, "PayManager 支付统计 isUseConfig : 0");
                PayManager.getInstance().orderPay(0, map);
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "json 转换失败 Exception: " + e.toString());
        }
    }

    @Override
    public void setForceUpdate(boolean force) {
        CoreNative.isForce(force);
    }

    @Override
    public int getMusicVolume() {
        return Utils.getMusicVolume();
    }

    /**
     * Restarts the 30-second reload loop first. A copy already in nativeAdCache is preferred.
     * Otherwise the data is taken from NativeDataCache and cached before showing. Nothing is shown
     * when neither source has the name. The show itself runs on the main thread.
     */
    @Override
    public void showNativeAd(final String adName, final String adStyle) {
        msgHandler.sendEmptyMessage(0);
        if (nativeAdCache != null && !nativeAdCache.isEmpty() && nativeAdCache.get(adName) != null) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ADManager.getInstance().showMsgAD((NativeData) nativeAdCache.get(adName), adStyle);
                }
            });
            return;
        }
        final NativeData data = NativeDataCache.getInstance().get(adName);
        if (data != null) {
            nativeAdCache.put(adName, data);
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ADManager.getInstance().showMsgAD(data, adStyle);
                }
            });
        }
    }

    @Override
    public void openPointsExchange(String url) {
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.load(url);
        }
    }

    @Override
    public int getDownloadState() {
        if (SdkModules.downloader != null) {
            return SdkModules.downloader.getState();
        }
        return 3;
    }

    @Override
    public void getDrawList(int page, int size) {
        InviteNative.nativeGetDrawList(page, size);
    }

    @Override
    public void netCashGetNewWithDraw(String param1, String param2, float amount) {
        NetCashNative.nativeNetCashGetNewWithDraw(param1, param2, amount);
    }

    @Override
    public void openSettingPage() {
        CoreManager.instance().openSettingPage();
    }

    @Override
    public void resetLogin() {
        if (SdkModules.channelManager != null) {
            SdkModules.channelManager.reset();
        }
    }

    /**
     * true unless the AutoConsume config string is exactly "false".
     */
    @Override
    public boolean isAutoConsume() {
        return !NativeViewFactory.instance().getConfig("AutoConsume").equals("false");
    }

    /**
     * Unlike openAdWithPosition, this does not close an open ad first and does not defer banners.
     * It opens with the four-argument overload, posts event 20 and restarts the reload loop.
     */
    @Override
    public void openYsAd(final String adName, final int width, final int x, final int y) {
        Log.i(TAG, " openYsAd  adName  " + adName);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean openAD = ADManager.getInstance().openAD(adName, width, x, y);
                EventBus.getDefault().post(new GameEvent(20, openAD, adName));
                msgHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * The page opens only when the stored context is an Activity. The URL is passed as the url
     * extra of SurveyActivity. In any other case the failure is only logged.
     */
    @Override
    public void openQuestionnaire(final String url) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    Intent intent = new Intent(context, SurveyActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    LogUtil.debug(TAG, "openQuestionnaire fail, context is null or context can't instanceof Activity! url is " + url);
                }
            }
        });
    }

    @Override
    public void openAppraise() {
        PayManager.getInstance().openAppraise();
    }

    @Override
    public boolean isPushAvailable() {
        if (SdkModules.availabilityChecker != null) {
            return SdkModules.availabilityChecker.isAvailable();
        }
        return false;
    }

    @Override
    public void clearCacheData() {
        if (SdkModules.cache != null) {
            SdkModules.cache.size();
        }
    }

    /**
     * paymentStatus 1, 2 and 3 come from pay results 0, 1 and 2 in initPayCallbacks.
     * getPayGiftParam's flag is true for statuses 2 and 3. The first report of a trade marks the
     * map is_reported so pay_charge is not sent twice. On success the marked map is stored back
     * with putPayMap, where payOnAccount can later read it.
     */
    @Override
    public void reportPayResult(String tradeId, int payType, int paymentStatus, int isReplenish) {
        LogUtil.info("PayLog", "reportPayResult");
        if (tradeId != null && tradeId.length() > 0) {
            HashMap payGiftParam = PayManager.getInstance().getPayGiftParam(tradeId, paymentStatus == 2 || paymentStatus == 3);
            // Example: a second success report for the same tradeId finds is_reported already
            // present, so it only logs and returns.
            if (payGiftParam != null && !payGiftParam.isEmpty() && !payGiftParam.containsKey("is_reported")) {
                LogUtil.info("PayLog", "支付取消或失败时移除数据、成功时由到账上报移除数据");
                payGiftParam.put("is_replenish", "" + isReplenish);
                payGiftParam.put("payment_status", "" + paymentStatus);
                LogUtil.info("PayLog", "防止pay_charge重复上报 is_reported = true");
                payGiftParam.put("is_reported", "true");
                if (paymentStatus == 1) {
                    PayManager.getInstance().putPayMap(tradeId, payGiftParam);
                }
                reportPayCharge(payGiftParam, "" + payType, paymentStatus, tradeId, isReplenish);
                return;
            }
            if (payGiftParam != null && !payGiftParam.isEmpty() && payGiftParam.containsKey("is_reported")) {
                LogUtil.info("PayLog", "pay_charge重复上报 is_reported = true");
            }
            LogUtil.info("PayLog", "giftMap is null");
            return;
        }
        // An empty or null tradeId means no order id exists yet. The temporary order info is then
        // reported with the current time as order_timestamp and an empty order_id, and the
        // temporary info is cleared afterwards.
        LogUtil.info("PayLog", "支付取消还没有产生订单id");
        HashMap orderTempInfo = PayManager.getInstance().getOrderTempInfo();
        LogUtil.debug("PayLog", "支付取消还没有产生订单 gift_id " + (String) orderTempInfo.get("gift_id"));
        if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
            LogUtil.info(TAG, "reportPayResult success");
            orderTempInfo.put("order_timestamp", String.valueOf(System.currentTimeMillis()));
            reportPayCharge(orderTempInfo, "" + payType, paymentStatus, "", isReplenish);
            PayManager.getInstance().clearOrderTempInfo();
            return;
        }
        LogUtil.info("PayLog", "tempPayMap is null");
    }

    @Override
    public void openFeedbackPage(String appName, String loginId, boolean isShowQA) {
        Log.d("isShowQA", "isShowQA = " + isShowQA);
        CoreManager.instance().openFeedback(appName, loginId, isShowQA);
    }

    @Override
    public void cashMoney(int type, String param1, String param2, float amount, int value) {
        CashNative.nativeCashMoney(type, param1, param2, amount, value);
    }

    /**
     * true when no channel manager exists. Otherwise true only when its encrypt call returns
     * "correct".
     */
    @Override
    public boolean isAccountValid(String account) {
        return SdkModules.channelManager == null || "correct".equals(SdkModules.channelManager.encrypt(account));
    }

    /**
     * The id must parse as an Integer and exist in the default fee info. For example, "12a" gives
     * false, and "5" gives true only when fee item 5 exists.
     */
    @Override
    public boolean isPayIdValid(String payId) {
        boolean valid = false;
        try {
            Integer.valueOf(payId);
        } catch (Exception e) {
            return valid;
        }
        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null && feeInfo.getFeeItem(Integer.parseInt(payId)) != null) {
            valid = true;
        }
        return valid;
    }

    @Override
    public void trackUse(String item, int number, double price) {
        TJManager.getInstance().use(item, number, price);
    }

    /**
     * Records the open, then looks up native data. With data, an already open ad is closed first.
     * With limitSize ≥ 1 the ad opens at x, otherwise x is forced to 0. Without data, only icon or
     * miniVideo position types, or the name mini_video, are opened. Any other case is logged and
     * nothing opens.
     */
    @Override
    public void openYsAdLimitSize(String adName, int width, int height, int x, int y, int limitSize) {
        Log.i(TAG, " openYsAdLimitSize  adName  " + adName + ",width=" + width + ",height=" + height + ",x=" + x + ",y=" + y + ",limitSize=" + limitSize);
        AdUtils.recordAdOpen(CoreManager.instance().getContext(), adName);
        NativeData data = AdHelper.getShared().getNativeData(adName);
        if (ADNative.isAdOpen(adName) && data != null) {
            closeAd(adName);
        }
        if (data != null) {
            boolean isOpen = limitSize >= 1 ? ADManager.getInstance().openAD(adName, width, height, x, y)
                    : ADManager.getInstance().openAD(adName, width, height, 0, y);
            EventBus.getDefault().post(new GameEvent(20, isOpen, adName));
            msgHandler.sendEmptyMessage(0);
        } else {
            String positionType = ADNative.nativegetPositionType(adName);
            if ("icon".equals(positionType) || "miniVideo".equals(positionType) || adName.equals("mini_video")) {
                boolean openAD = ADManager.getInstance().openAD(adName, width, height, x, y);
                EventBus.getDefault().post(new GameEvent(20, openAD, adName));
                msgHandler.sendEmptyMessage(0);
                return;
            }
            Log.i(TAG, " openYsAdLimitSize  fail,  adData is null ,type=" + ADNative.nativegetPositionType(adName));
        }
    }

    @Override
    public void openQuestionFeedbackWithParams(String id, String params) {
        CoreManager.instance().openQuestionFeedback(id, params);
    }

    @Override
    public void closePointsExchange() {
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.pause();
        }
    }

    @Override
    public void openQuestionH5(String winId) {
        if (SdkModules.store != null) {
            Log.e(" openQuestionH5 ", "winId = " + winId);
            SdkModules.store.remove(winId);
        }
    }

    @Override
    public String getAdPositionParam(String adName, String key) {
        return ADNative.getAdPositionParam(adName, key);
    }

    /**
     * On API 21 and above every app task is finished and removed. Then the current activity is
     * finished if it is still running, exitCallback is called, and the process ends with
     * System.exit(0). PayManager's game-exit callback also leads here.
     */
    @Override
    public void exitApp() {
        Activity activity = ADManager.getInstance().getCurrentActivity();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    LogUtil.warn(TAG, "appTasks item =" + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        GameManager.ExitCallback callback = this.exitCallback;
        if (callback != null) {
            callback.onExit();
        }
        System.exit(0);
    }

    /**
     * Adds the default payType to the caller's map when it is missing, then orders with 0 as the
     * first argument.
     */
    @Override
    public void orderPayWithMap(HashMap<String, String> params) {
        if (!params.containsKey("payType")) {
            params.put("payType", "" + getDefaultPayType());
        }
        PayManager.getInstance().orderPay(0, params);
    }

    @Override
    public void netCashWithDrawCoins(String param, int coins, float amount) {
        NetCashNative.nativeNetCashWithDrawCoins(param, coins, amount);
    }

    /**
     * Needs both a media controller and the redeem value "1". A missing module or empty value
     * gives false.
     */
    @Override
    public boolean isRedeemEnabled() {
        String valueForKey;
        boolean enabled;
        if (SdkModules.mediaController != null
                && !TextUtils.isEmpty(valueForKey = MmChnlManager.getValueForKey("redeem"))) {
            enabled = valueForKey.equals("1");
        } else {
            enabled = false;
        }
        LogUtil.debug(TAG, "redeemEnable:" + enabled);
        return enabled;
    }

    @Override
    public void startReplenish() {
        LogUtil.info(TAG, "开启补单流程");
        PayOrderManager.getInstance().triggerReplenish();
    }

    @Override
    public void setAccountId(String accountId) {
        TJManager.getInstance().setAccountId(accountId);
    }

    @Override
    public String getPrjId() {
        return Utils.get_prjid();
    }

    /**
     * Goes through orderPay with empty userdata, so it also does nothing when the default fee info
     * lacks payId.
     */
    @Override
    public void orderPayWithType(int payId, int payType) {
        orderPay(payId, payType, "");
    }

    @Override
    public void setUserLevel(int level) {
        CoreManager.instance().setUserLevel(level);
    }

    @Override
    public String getUpdateInfo() {
        return CoreNative.getUpdateInfo();
    }

    /**
     * The exchange result is shown as a toast and posted as event 14 on the main thread, in the
     * order value, code, message. This order differs from the redeem callback in
     * registerNativeCallbacks.
     */
    @Override
    public void useCdKey(String code) {
        CdKeyManager.exchangeAsync(code, new CdKeyManager.ExchangeListener() {
            @Override
            public void onExchanged(CdKeyManager.ExchangeResult exchangeResult) {
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("useCDKey", "useCDKey");
                        showToast(exchangeResult.message);
                        EventBus.getDefault().post(new GameEvent(14, exchangeResult.value, exchangeResult.code, exchangeResult.message));
                    }
                });
            }
        });
    }


    /**
     * Arguments are passed to payFeeWithId by position: billNo becomes desc, orderId becomes
     * userData, productId becomes gappId, productName becomes callbackUrl, productDesc becomes
     * extParam, extraInfo becomes tradeNo, and "1" is always the extraFlag. The call runs on the
     * main thread.
     */
    @Override
    public void payFeeAsync(final int payId, final int payType, final String billNo, final String orderId, final int productId, final String productName, final String productDesc, final String extraInfo) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                getInstance().payFeeWithId(payId, payType, billNo, orderId, productId, productName, productDesc, extraInfo, "1");
            }
        });
    }

    /**
     * The config callback calls this. Clearing the flag before openAd matters: openAd("banner")
     * sets it again, and it then stays set until a later closeAd or config reload.
     */
    public void onAdConfigLoaded() {
        // 开始打开广告为banner时,则完成加载后打开
        ADManager.getInstance().loadAllAD();
        if (openBannerPending) {
            openBannerPending = false;
            openAd("banner");
        }
    }

    /**
     * Initializes each optional module that is present and logs each one that is absent.
     * redPacketReady is set only if the tracker's init returns without throwing. The first key
     * countdown tick is scheduled one second later.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {

        LogUtil.debug(TAG, "===onCreate===");

        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.init();
        } else {
            LogUtil.info(TAG, "=====移动积分兑换v1模块不存在=======");
        }

        if (SdkModules.session != null) {
            SdkModules.session.init();
        } else {
            LogUtil.info(TAG, "=====移动积分兑换v2模块不存在=======");
        }
        if (SdkModules.cache != null) {
            SdkModules.cache.init();
        } else {
            LogUtil.info(TAG, "=====移动积分兑换v3模块不存在=======");
        }
        try {
            //调用有没有红包功能模块
            if (SdkModules.tracker != null) {
                SdkModules.tracker.init();
                redPacketReady = true;
            } else {
                LogUtil.info(TAG, "=====红包群消息模块不存在=======");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (SdkModules.store != null) {
            SdkModules.store.init();
        } else {
            LogUtil.info(TAG, "=====问卷调查模块不存在=======");
        }
        if (SdkModules.downloader != null) {
            SdkModules.downloader.init();
        } else {
            LogUtil.info(TAG, "=====产品-问卷调查模块不存在=======");
        }
        if (msgHandler != null) {
            msgHandler.sendEmptyMessageDelayed(3, 1000);
        }
        if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
        }
    }

    /**
     * Removing all handler messages stops the reload loop, the countdown and any deferred banner
     * or reload. The observer then unregisters itself from the owner's lifecycle.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LogUtil.debug(TAG, "===onDestroy===");
        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }
        if (SdkModules.mediaController != null) {
            SdkModules.mediaController.cancel();
        }

        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }

        if (SdkModules.session != null) {
            SdkModules.session.cancel();
        }

        if (SdkModules.cache != null) {
            SdkModules.cache.cancel();
        }
    }

    /**
     * Stops the countdown and the periodic reload while paused. A queued deferred banner (message
     * 1) or one-shot reload (message 2) still runs.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        LogUtil.debug(TAG, "===onPause===");
        if (keyTime > 0 && msgHandler != null) {
            msgHandler.removeMessages(3);
        }
        if (msgHandler != null) {
            msgHandler.removeMessages(0);
        }
    }

    /**
     * Once initialized, initSdk runs directly. The first time, it is posted to the main thread 1
     * ms later instead of running inside this callback.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        LogUtil.debug(TAG, "===onResume===");
        if (sdkInitialized) {
            initSdk();
        } else {
            ThreadUtils.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    initSdk();
                }
            }, 1);
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        LogUtil.debug(TAG, "===onStart===");
    }


    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        LogUtil.debug(TAG, "===onStop===");
    }

    @Override
    public void startLevel(String level) {
        TJManager.getInstance().startLevel(level);
    }


    @Override
    public void trackCustomParameter(String json) {
        LogUtil.info(TAG, "json = " + json);
        TJManager.getInstance().trackCustomParameter(json);
    }

    @Override
    public void inviteBindWx(String token, String unionId, String city, String status) {
        InviteNative.nativeInviteBindWX(token, unionId, city, status);
    }


    @Override
    public void netCashAwardCoins(int val) {

        NetCashNative.nativeNetCashAwardCoins(val);
    }

    @Override
    public boolean hasMultipleFees() {
        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null && feeInfo.getItemCount() > 1) {
            return true;
        }
        return false;
    }


    @Override
    public void netCashRequireWithDraw(String productId, String searchId, float searchIdSalt) {

        NetCashNative.nativeNetCashGetRequireWithDraw(productId, searchId, searchIdSalt);
    }


    @Override
    public void exposure(String param1, String param2) {
        CoreNative.exposure(param1, param2);
    }

    @Override
    public void netCashLogin() {

        NetCashNative.nativeNetCashLogin();
    }


    @Override
    public void pvpBindWx(String cityName, String authCode, String params) {
        PvpNative.nativePvpBindWX(cityName, authCode, params);
    }


    @Override
    public void payWithParams(String imei4, String secretValue, int command, String platform, String buyChannel, String version, int query, int serial, String signData) {

        PayCore.getInstance().payWithParams(imei4, secretValue, command, platform, buyChannel, version, query, serial, signData);
    }

    @Override
    public boolean isAdTypeExist(String adType) {
        return ADNative.isAdTypeExist(adType);
    }

    @Override
    public void reportError(int status, String desc) {
        if (redPacketReady) {
            SdkModules.tracker.reportError(status, desc);
        }
    }


    @Override
    public void showToast(String toast) {

        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void trackBuy(String item, int number, double price) {

        TJManager.getInstance().buy(item, number, price);
    }


    @Override
    public void updatePointsV2(String token) {
        if (SdkModules.session != null) {
            SdkModules.session.setToken(token);
        }
    }

    /**
     * Replaces any callback still pending. The answer arrives through the user data callback as a
     * "loginNotice" response.
     */
    public void requestLoginInfo(GameManager.LoginCallback loginNoticeCallback) {
        this.loginCallback = loginNoticeCallback;
        CoreManager.instance().getLoginNotice();
    }

    /**
     * Permission names are joined by '#'. For example, "a#b" requests "a" and "b".
     */
    @Override
    public void requestPermissions(String names) {
        PermissionUtils.requestPermissions(ADManager.getInstance().getCurrentActivity(), names.split("#"));
    }

    /**
     * Merges the new JSON into the saved artifact map, with new keys winning, then saves the
     * result. It tracks it wrapped as {"artifact": ...}. Example: saved {"x":"1"} and param
     * {"x":"2","y":"3"} give {"artifact":{"x":"2","y":"3"}}, with key order set by JSONObject. An
     * empty param is ignored.
     */
    @Override
    public void trackArtifact(String param) {
        if (param.length() > 0) {
            String saveArtifact = MmkvUtil.getString("track_artifact", "artifact", "");
            if (saveArtifact.length() > 0) {
                HashMap<String, String> artifactMap = MmkvUtil.jsonToMap(param);
                HashMap<String, String> saveArtifactMap = MmkvUtil.jsonToMap(saveArtifact);
                Map<String, String> map = new HashMap<>();
                map.putAll(saveArtifactMap);
                map.putAll(artifactMap);
                JSONObject json = new JSONObject(map);
                param = json.toString();
            }
            MmkvUtil.putString("track_artifact", "artifact", param);
            String artifact = "{\"artifact\":" + param + "}";
            LogUtil.info(TAG, "json = " + artifact);
            TJManager.getInstance().trackCustomParameter(artifact);
        }
    }


    @Override
    public String getDnId() {

        return Utils.get_dnid();
    }


    @Override
    public void getCache(String key) {

        if (SdkModules.cache != null) {
            SdkModules.cache.get(key);
        }
    }


    @Override
    public void pvpReceiveAward(String param) {
        PvpNative.nativePvpReceiveAward(param);
    }


    @Override
    public void vibrateDuration(long milliseconds) {
        Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Runs once, guarded by sdkInitialized, which is set before any step. All the listeners are
     * registered before AppLifecycleHelper.init, the pay callbacks, the server config fetch and
     * the module inits. After those come the splash ad, the login module and the delayed login
     * notice.
     */
    public void initGame() {

        if (!sdkInitialized) {
            sdkInitialized = true;
            boolean debug;
            try {
                // The debug flag comes from FLAG_DEBUGGABLE in the application info. Any
                // exception, including one from a null context, makes it true.
                debug = context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
                debug = true;
            }

            LogUtil.debug(TAG, "GameManager init");
            Utils.get_mac();
            //初始化邀请监听
            initInviteListener();
            //init ad callback
            initAdCallbacks();
            //初始化回调
            registerNativeCallbacks();
            // 初始化问卷回调
            registerQuestionCallback();
            // 初始化下载回调
            registerWinCallback();
            // Reporting and ranking are disabled, and debug mode follows the flag computed above.
            SdkOptions.Builder builder = new SdkOptions.Builder();
            builder.disableReport();
            LogUtil.info(TAG, "app is debug:" + debug);
            builder.setDebugMode(debug);
            builder.disableRank();
            SdkOptions options = builder.build();
            AppLifecycleHelper.init(context, options);
            //初始化支付回调
            initPayCallbacks();
            //自动检测标记
            ADNative.setAutoCheckFlag(true);
            //fetch server config
            CoreManager.instance().tryStartNetMmc();
            //初始化通用sdk
            initCommonSdk(context);
            //初始化oppo推送
            initOppoPush(context);
            //初始化vivo推送
            initVivoPush(context);
            openSplashAd();
            //初始化登录模块
            initLoginModule(context);
            requestGameConfig();
        }
    }

    /**
     * Shows the splash on the activity CoreManager reports, and only when AdPolicy allows it.
     */
    private void openSplashAd() {
        if (AdPolicy.getInstance().isSplashEnabled()) {
            SplashHelper.getInstance().show(CoreManager.instance().getActivity());
        }
    }


    @Override
    public void trackPay(double value, double virtualCurrency, int source) {
        TJManager.getInstance().pay(value, virtualCurrency, source);
    }


    @Override
    public void closeFeatureArea() {
        if (redPacketReady) {
            SdkModules.tracker.refresh();
        }
    }


    @Override
    public void netCashRecordRequire(String recordNo) {
        NetCashNative.nativeNetCashGetRecordRequire(recordNo);
    }

    @Override
    public void netCashCustomWithDraw(String customOrderId, float amount) {
        NetCashNative.nativeNetCashCustomWithDraw(customOrderId, amount);
    }


    @Override
    public int getDefaultPayType() {
        return PayManager.getInstance().getDefaultPayType();
    }


    @Override
    public String getLsn() {
        return Utils.get_lsn();
    }


    @Override
    public void inviteWithDraw(int coinType, float amount) {
        InviteNative.nativeInviteWithDraw(coinType, amount);
    }


    @Override
    public void getGameNotice() {
        CoreManager.instance().getGameNotice();
    }


    @Override
    public void upWxInfo(String headImgUrl, String nickName, String sex, String customData) {
        CoreManager.instance().upWxInfo(headImgUrl, nickName, sex, customData);
    }


    @Override
    public void getRankInfo() {
        InviteNative.nativeGetRankInfo();
    }

    @Override
    public void netCashLimitWithdraw(String unionId, int coinType, float amount) {

        NetCashNative.nativeNetCashLimitWithdraw(unionId, coinType, amount);
    }


    @Override
    public String getAppId() {

        return Utils.get_appid();
    }


    @Override
    public void openSdkWindow() {
        CoreManager.instance().openSdkWindow();
    }


    @Override
    public String getConfigString(String winCode) {

        return NativeViewFactory.instance().getConfig(winCode);
    }


    @Override
    public String getResourceString(String key) {

        return ResourceUtils.readString(key, CoreManager.instance().getContext());
    }


    @Override
    public void openServicePage() {
        CoreManager.instance().openServicePage();
    }

    @Override
    public void openSurveyH5(String winId) {
        if (SdkModules.downloader != null) {
            Log.e(" openSurveyH5 ", "winId = " + winId);
            SdkModules.downloader.setSource(winId);
        }
    }

    @Override
    public void showSdkWindow() {
        CoreManager.instance().openSdkWindow();
    }

    @Override
    public boolean isKeyEnabled() {
        return keyEnabled;
    }

    @Override
    public String getFixImei() {
        return Utils.get_fixImei();
    }

    /**
     * Sets exitApp as PayManager's game-exit action and installs the pay result, replenish and
     * unshipped-order listeners. Pay result codes 0, 1 and 2 are reported as paymentStatus 1, 2
     * and 3, and posted as event 11 with "1", "2" or "3". Any other code only updates payFailInfo.
     */
    public void initPayCallbacks() {
        PayManager.getInstance().setGameExitCallback(new Runnable() {
            @Override
            public void run() {
                exitApp();
            }
        });
        PayCore.PayResultListener payResultListener = new PayCore.PayResultListener() {
            @Override
            public void onPayResult(PayInfo payInfo) {
                int payId = payInfo.getPayId();
                String userData = payInfo.getUserdata();
                String uuId = payInfo.getTradeId();
                payFailInfo = payInfo;
                switch (payInfo.getPayResult()) {
                    case 0:
                        reportPayResult(uuId, payInfo.getPayType(), 1, 0);
                        EventBus.getDefault().post(new GameEvent(11, "1", payId, userData, uuId));
                        break;
                    case 1:
                        reportPayResult(uuId, payInfo.getPayType(), 2, 0);
                        EventBus.getDefault().post(new GameEvent(11, "2", payId, userData, uuId));
                        break;
                    case 2:
                        reportPayResult(uuId, payInfo.getPayType(), 3, 0);
                        EventBus.getDefault().post(new GameEvent(11, "3", payId, userData, uuId));
                        break;
                }
            }

            @Override
            public void onPayError(PayChannel channel) {

            }
        };
        PayManager.getInstance().setPayResultCallback(payResultListener);
        // Replenished orders are reported with isReplenish 1. A successful one whose id is already
        // in TradeInfo goes to payOnAccount instead of the game, which stops a delivered order
        // from being delivered again.
        PayCore.ReplenishListener callback = new PayCore.ReplenishListener() {
            @Override
            public void onReplenishResult(PayInfo payInfo) {
                int payId = payInfo.getPayId();
                String userData = payInfo.getUserdata();
                String uuId = payInfo.getTradeId();
                payFailInfo = payInfo;
                switch (payInfo.getPayResult()) {
                    case 0:
                        reportPayResult(uuId, payInfo.getPayType(), 1, 1);
                        String tradeInfos = MmkvUtil.getString("TradeInfo", "trade_info", "");
                        LogUtil.info(TAG, "补单回调tradeInfo = " + tradeInfos + ",   tradeId = " + uuId);
                        if (tradeInfos.contains(uuId)) {
                            LogUtil.info(TAG, "有该笔订单记录，直接进行消单请求，不回调到游戏。");
                            payOnAccount(uuId);
                        } else {
                            EventBus.getDefault().post(new GameEvent(11, "1", payId, userData, uuId));
                        }
                        break;
                    case 1:
                        reportPayResult(uuId, payInfo.getPayType(), 2, 1);
                        EventBus.getDefault().post(new GameEvent(11, "2", payId, userData, uuId));
                        break;
                    case 2:
                        reportPayResult(uuId, payInfo.getPayType(), 3, 1);
                        EventBus.getDefault().post(new GameEvent(11, "3", payId, userData, uuId));
                        break;
                }
            }

        };
        PayCore.getInstance().setReplenishListener(callback);
        // Unshipped-order results are posted as event 26, with the index as a string.
        PayManager.UnshippedCallback unshippedCallback = new PayManager.UnshippedCallback() {
            @Override
            public void onResult(int index, String msg) {
                EventBus.getDefault().post(new GameEvent(26, index + "", msg));
            }
        };
        PayManager.getInstance().setUnshippedCallback(unshippedCallback);
    }

    @Override
    public void tjBonus(double coin, int source) {

        TJManager.getInstance().bonus(coin, source);
    }

    /**
     * Charges the default fee item's price for payId with the default pay type. The payType
     * argument is not used here. Nothing is ordered when the fee info or the item is missing.
     */
    @Override
    public void payFeeWithId(final int payId, final int payType, final String desc, final String userData, final int gappId, final String callbackUrl, final String extParam, final String tradeNo, final String extraFlag) {

        FeeInfo feeInfo = PayManager.getInstance().getDefaultFeeInfo();
        if (feeInfo != null) {
            FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(payId);
            if (feeItem != null) {
                int amount = feeItem.getPrice();
                int defaultPayType = getDefaultPayType();
                PayManager.getInstance().orderPay(payId, amount, defaultPayType, desc, userData, gappId, callbackUrl, extParam, tradeNo, extraFlag);
            }
        }
    }

    @Override
    public String getHostUrl(String configKey, String defUrl) {

        return Utils.getHostUrl(configKey, defUrl);
    }


    @Override
    public void netCashWxLogin(String param1, String param2, String param3, String param4) {

        NetCashNative.nativeNetCashWXLogin(param1, param2, param3, param4);
    }

    @Override
    public void authLogin(String userID, String userToken) {
        if (SdkModules.channelManager != null) {
            SdkModules.channelManager.queryAccount(userID, userToken, new PayCallback() {
            });
        }
    }

    public void initLoginModule(Context context) {
        if (SdkModules.configurable != null) {
            SdkModules.configurable.init(context);
        }
    }

    @Override
    public boolean isKeyTimeUp() {
        return keyTimeUp;
    }

    /**
     * The new value is applied after delayMillis on the main thread. A countdown that ends later
     * still forces keyEnabled to true.
     */
    @Override
    public void setKeyEnable(final boolean enable, long delayMillis) {
        LogUtil.debug(TAG, "setKeyEnable   enable:" + enable + ",keyEnabled:" + keyEnabled);
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                keyEnabled = enable;
                LogUtil.debug(TAG, "setKeyEnable   ,keyEnabled:" + keyEnabled);
            }
        }, delayMillis);
    }

    @Override
    public void openDb() {
        DBUtil.openDB(context);
    }

    @Override
    public void closeWebPage(String pageName) {
        CoreManager.instance().closeWebPage(pageName);
    }

    /**
     * Returns the safe area of CoreManager's activity as JSON with left, top, right and bottom. A
     * JSON error is rethrown unchecked.
     */
    @Override
    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        Rect rect = NotchHelper.getSafeRect(CoreManager.instance().getActivity());
        JSONObject jsonObject = new JSONObject();
        LogUtil.info(TAG, "safeRect : " + rect);
        try {
            jsonObject.put("left", rect.left);
            jsonObject.put("top", rect.top);
            jsonObject.put("right", rect.right);
            jsonObject.put("bottom", rect.bottom);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        LogUtil.info(TAG, "getScreenSafeRect : " + jsonObject);
        return jsonObject.toString();
    }

    /**
     * An id without ':' gives false. For "a:b", the key is "a-b" and the lookup uses "a-b" with
     * false. For three or more parts, the lookup uses the first three joined, with true, while the
     * key keeps every part. A non-empty lookup result that differs from the key gives true.
     * Otherwise the result is true only if some file name in assets/wbVersions contains the key,
     * and a listing error gives false.
     */
    @Override
    public boolean hasAssetModule(String id) {
        if (id.contains(":")) {
            String[] idParts = id.split(":");
            String key = id.replaceAll(":", "-");
            String actual = "";
            if (idParts.length == 2) {
                actual = NativeLibLoader.getInstance().getNativeString(idParts[0] + "-" + idParts[1], false);
            } else {
                actual = NativeLibLoader.getInstance().getNativeString(idParts[0] + "-" + idParts[1] + "-" + idParts[2], true);
            }
            LogUtil.debug(TAG, key + "<-key->" + actual);
            if (TextUtils.isEmpty(actual) || actual.equals(key)) {
                AssetManager assetManager = context.getAssets();
                try {
                    boolean exists = false;
                    String[] files = assetManager.list("wbVersions");
                    if (files != null) {
                        if (files.length > 0) {
                            for (String file : files) {
                                LogUtil.debug(TAG, "module->" + file);
                                if (file.contains(key)) {
                                    exists = true;
                                }
                            }
                        }
                    }

                    return exists;
                } catch (IOException e) {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Catches Throwable, so errors from an unavailable login module are also only logged.
     */
    @Override
    public void initLogin() {
        try {
            if (SdkModules.channelManager != null) {
                SdkModules.channelManager.init(context);
            } else {
                LogUtil.info(TAG, "=====没有login模块=======");
            }
        } catch (Throwable t) {
            LogUtil.info(TAG, "=====没有login模块=======");
        }
    }

    /**
     * Passes the data on as the tracker's tag, only after the tracker initialized in onCreate.
     */
    @Override
    public void deliverRedPacket(String data) {
        if (redPacketReady) {
            SdkModules.tracker.setTag(data);
        }
    }

    @Override
    public void setChannelListener() {
        if (SdkModules.channelManager != null) {
            SdkModules.channelManager.setChannelListener(new ChannelListener() {
            });
        }
    }

    @Override
    public void openBonusPage() {
        CoreManager.instance().openBonusPage();
    }

    void onGameResume() {
    }

}
