/*
 * Tracks one ad instance: a string parameter map (id, type, status, ecpm, sid and so on) plus two
 * separate status tracks. One track is the integer adStatus, which setStatusInternal syncs to
 * params, native code, ADManager and a listener. The other is the AdStatus enum, which
 * updateStatus and setLoadFailure only move forward and report as JSON events. Ad network
 * callbacks for load, show, click, open, fail and close drive both tracks. Event payloads come
 * from buildEventParams, which merges params, error text, load duration and extras. Writers such
 * as putParam, setLockStatus and setOpenType need params to be non-null, which means using the map
 * constructor, parseParams or replaceParams first.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import ad.manager.util.AdSelfPackageManager;
import ad.manager.util.ViewWidthHelper;
import app.sdk.base.config.AdConfig;
import app.sdk.core.CoreManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.track.TrackManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdParam implements Serializable {

    /**
     * Integer codes held in adStatus and mirrored to params "status" and native code; they are
     * distinct from the AdStatus enum ordinals.
     */
    public static int STATUS_PENDING = 1;

    public static int STATUS_LOADED = 3;

    public static int STATUS_FAILED = 4;

    public static int STATUS_OPENED = 5;

    public static int STATUS_CLOSING = 6;

    public static int STATUS_CLOSED = 8;

    public static int STATUS_EXPIRED = 10;
    public boolean enabled;
    /**
     * Enum track, starting at LOADING; it moves only to later ordinals, apart from a repeated
     * LOADING.
     */
    AdStatus status = AdStatus.LOADING;
    /**
     * Integer track, read from params "status"; it is -1 when that key is missing.
     */
    int adStatus;
    HashMap<String, String> params = null;
    /**
     * Makes startSelfShow report at most once per instance.
     */
    boolean selfShowRequested = false;
    boolean discardReported = false;
    AdStateListener callback = null;
    private LoadListener loadListener;
    private CloseListener closeListener;
    private StatusChangeListener statusListener;
    /**
     * opened, failed and showed each latch to true. Together they let open success, open failure
     * and show handling run at most once.
     */
    private boolean opened = false;
    private boolean failed = false;
    private boolean showed = false;
    /**
     * Counts every click; the warning log fires only when the count equals exactly 3.
     */
    private int clickCount = 0;
    private boolean firstClick = true;
    private String errorMessage = "";
    private String errorMessage2 = "";
    /**
     * Cleared by markNotReadyToShow so that startSelfShow waits; onShowReceived sets it again and
     * reports the self-show then.
     */
    private boolean readyToShow = true;
    private boolean ignoreClose = false;
    private boolean keepAlive = false;
    /**
     * Native code receives 1 only when this equals 1; the default -1 and every other value are
     * sent as 0.
     */
    private int dnAd = -1;
    /**
     * Only makes checkDestroyed print a stack trace; guarded methods still go on to run.
     */
    private boolean destroyed = false;
    /**
     * Chooses the event in reportOpenSuccess: 1 gives the plaque-to-video event, and 2 to 4 give
     * the award-phase event.
     */
    private int phase = 0;
    private AdError2 lastError = null;
    /**
     * Created on first putExtra; its entries are copied into every event map last, so they
     * override keys of the same name.
     */
    private ArrayMap<String, String> extras = null;
    /**
     * Set at construction and reset by updatePauseTime; it is the base for pause time and for load
     * duration.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Set to adStatus at the end of each setStatusInternal; postStatus compares the two to choose
     * an immediate or a queued update.
     */
    private int lastStatus = 0;

    /**
     * Static, so it is shared by all instances: a splash LOADING sets it, and later
     * LOADSUCC/LOADFAIL measure their duration from it.
     */
    private static long loadStartMillis = 0;


    public AdParam() {
        startTime = Utils.getElapsedRealtime();
    }

    /**
     * getIntParam yields -1 when "status" is absent and throws NumberFormatException on
     * non-numeric text.
     */
    public AdParam(HashMap<String, String> p) {
        params = p;
        adStatus = getIntParam("status");
        lastStatus = adStatus;
        startTime = Utils.getElapsedRealtime();
    }

    private String toJsonString(AdStatus adStatus) {
        return new JSONObject(buildEventParams(adStatus)).toString();
    }

    /**
     * Creates and catches an exception only to print the caller's stack; it does not stop the
     * caller.
     */
    private void checkDestroyed() {
        if (destroyed) {
            try {
                throw new Exception("ADParam is destoryed,please check the caller");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only while the enum status is before LOADFAIL, so one failure is reported per ad. The
     * message wins over the code, and the code is marked "_self_". Example: agent "a", type
     * "video", message "timeout" gives err "a_video_timeout" and err2 "<sid>_timeout". The event
     * is sent directly rather than through updateStatus, so errorMessage is kept in it.
     */
    private void setLoadFailure(String code, String message) {
        if (status.ordinal() < AdStatus.LOADFAIL.ordinal()) {
            status = AdStatus.LOADFAIL;
            if (!TextUtils.isEmpty(message)) {
                errorMessage = getAgent() + "_" + getType() + "_" + message;
                errorMessage2 = getSid() + "_" + message;
            } else if (!TextUtils.isEmpty(code)) {
                errorMessage = getAgent() + "_" + getType() + "_self_" + code;
                errorMessage2 = getSid() + "_self_" + code;
            } else {
                errorMessage = getAgent() + "_" + getType() + "_99999999";
                errorMessage2 = getSid() + "_99999999";
            }
            ADNative.nativeEventChanged(toJsonString(status));
        }
    }

    private void reportBidding(boolean succ, int reason) {
        Map<String, String> para = new HashMap<>();
        para.put("ad_sid", getSid());
        para.put("ad_type", getType());
        para.put("adsource_type", getType());
        para.put("strategyType", getParam("strategyType"));
        para.put("strategy_name", getParam("strategyName"));
        // Event name is "ad_bidding_succ" or "ad_bidding_fail"; only the fail form carries
        // fail_reason.
        String event = "ad_bidding_" + (succ ? "succ" : "fail");
        para.put("ecpm", getEcpm() + "");
        if (!succ)
            para.put("fail_reason", reason + "");
        UmengNative.event(event, para);
    }

    /**
     * Maps an enum status to a tracker event for the splash entry configured for agent and
     * positionName. ADManager.onCoolSplashStatus is told of every status, even those with no
     * event. SHOW recurses first, so every show also emits the self-show event before its own.
     * LOADING stores the start time; LOADSUCC and LOADFAIL measure from it, but only if it was
     * set.
     */
    public static void trackStatus(String agent, AdStatus adStatus, String positionName) {
        String eventId = "";
        String eventId2 = "";
        long duration = 0;
        if (adStatus == AdStatus.LOADSUCC) {
            eventId = "dnwx_loaded_ad";
            eventId2 = "reportSuccess";
            if (loadStartMillis > 0) duration = Utils.getElapsedRealtime() - loadStartMillis;
        } else if (adStatus == AdStatus.LOADFAIL) {
            eventId = "dnwx_load_fail";
            eventId2 = "reportFail";
            if (loadStartMillis > 0) duration = Utils.getElapsedRealtime() - loadStartMillis;
        } else if (adStatus == AdStatus.SHOW) {
            trackStatus(agent, AdStatus.SELFSHOW, positionName);
            eventId = "dnwx_ad";
            eventId2 = "show";
        } else if (adStatus == AdStatus.SELFSHOW) {
            eventId = "dnwx_self_ad";
            eventId2 = "selfShow";
        } else if (adStatus == AdStatus.CLICKED) {
            eventId = "dnwx_clicked_ad";
            eventId2 = "clicked";
        } else if (adStatus == AdStatus.LOADING) {
            eventId = "dnwx_load_ad";
            eventId2 = "report";
            loadStartMillis = Utils.getElapsedRealtime();
        }

        LogUtil.debug("splashTrack", "eventId : " + eventId + "，eventId2 : " + eventId2);
        ADManager.getInstance().onCoolSplashStatus(adStatus);

        // Statuses with no mapping, such as CLICKED's neighbours CLOSE and DISCARD, leave eventId2
        // empty, so nothing is tracked. An event needs both a config and an entry with a non-empty
        // sid.
        if (eventId2.length() > 0) {
            AdConfig adConfig = CoreManager.instance().getAdConfig();
            if (adConfig != null) {
                AdConfig.Entry entry = adConfig.getEntry(agent, positionName);
                if (entry != null && !TextUtils.isEmpty(entry.getSid())) {
                    HashMap<String, String> para = new HashMap<>();
                    para.put("ad_type", "splash");
                    para.put("ad_sid", entry.getSid());
                    para.put("open_type", "splash");
                    para.put("ad_pos", "splash");
                    para.put("adsource_type", entry.getType());
                    para.put("ecpm", entry.getEcpm() + "");
                    // A negative duration becomes 1, a large one is capped at 100000, and zero (no
                    // load start seen) omits the key. Example: a load started 2500 ms earlier adds
                    // "<agent>_<name>_duration" = "2500".
                    if (duration < 0) duration = 1;
                    if (duration > 0) {
                        if (duration > 100000) duration = 100000;
                        para.put(entry.getAgent() + "_" + entry.getName() + "_" + "duration", String.valueOf(duration));
                    }
                    // Any error from the tracker is swallowed, so the status handling above still
                    // finishes.
                    try {
                        TrackManager.getInstance().event(eventId, para);
                    } catch (Throwable e) {

                    }
                }
            }
        }
    }

    /**
     * Returns the time accumulated by updatePauseTime calls.
     */
    public int getPauseTime() {
        LogUtil.debug("onAdCacheStatusChanged", " pauseTime = " + pauseTime);
        return pauseTime;
    }

    private int pauseTime = 0;

    public String getAgent() {
        return getParam("agent");
    }

    public String getPositionName() {
        String pos = getParam("positionName");
        LogUtil.debug("ad_skay", "getPositionName pos = " + pos);
        return pos;
    }

    public int getPhase() {
        return phase;
    }

    public int getSessionId() {
        return getIntParam("sessionId");
    }

    public String getSid() {
        return getParam("sid");
    }

    /**
     * True only when "x_flag" is exactly "1".
     */
    public boolean isXFlag() {
        return getParam("x_flag").equals("1");
    }

    /**
     * An empty "adsource_type" falls back to "type", so getType and getAdSourceType differ only
     * when both are set.
     */
    public String getAdSourceType() {
        String type = getParam("adsource_type");
        return TextUtils.isEmpty(type) ? getType() : type;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public String getStrategyName() {
        return getParam("strategyName");
    }

    public String getStrategyType() {
        return getParam("strategyType");
    }

    /**
     * A missing "subStyle" (-1) is reported as 0; other values pass through.
     */
    public int getSubStyleValue() {
        int subStyle = getIntParam("subStyle");
        if (subStyle == -1) {
            subStyle = 0;
        }
        return subStyle;
    }

    public String getTradeId() {
        return getParam("trade_id");
    }

    /**
     * Returns "" when params is null or the key is absent; a key present with a null value returns
     * null.
     */
    public String getParam(String key) {
        if (params != null && params.containsKey(key))
            return params.get(key);
        return "";
    }

    /**
     * Matches substrings of the lower-cased type: "plaque", "splash" and any "video" count, except
     * types containing "minivideo".
     */
    public boolean isFullScreen() {
        String s = this.getType().toLowerCase();
        return s.contains("plaque") || (s.contains("video") && !s.contains("minivideo")) || s.contains("splash");
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * A whitelisted agent's "msg" ad returns here, so no show is recorded for it. When a self-show
     * was deferred by markNotReadyToShow, it is reported now, before SHOW, because the enum cannot
     * move backwards.
     */
    public void onShowReceived() {
        if (ViewWidthHelper.isWhitelisted(getAgent()) && TextUtils.equals(getType(), "msg")) {
            return;
        }
        if (!readyToShow) {
            readyToShow = true;
            startSelfShow();
            LogUtil.info("ADPARAM", "onADShow onSelfShow");
        }
        notifyShown();
    }

    /**
     * Every click notifies ADManager and the click tracker. Only the first click records
     * monitorClick and the CLICKED status.
     */
    public void onClickReceived() {
        clickCount++;
        if (clickCount == 3) {
            HashMap<String, String> para = new HashMap<>();
            para.put("sid", getSid());
            para.put("pos", getPositionName());
            para.put("clickNum", clickCount + "");
            para.put("type", getType());
            AdMonitor.getInstance().logClickWarnOne(para);
        }
        ADManager.getInstance().onClicked(this);
        if (firstClick) {
            firstClick = false;
            AdMonitor.getInstance().monitorClick(getType());
            updateStatus(AdStatus.CLICKED);
        }
        AdEventTracker.getInstance().trackClick(getId());
    }

    public void requestData() {
        updateStatus(AdStatus.LOADDATA);
    }


    /**
     * Runs at most once and only when ready to show. Banner sources report LOADING instead of
     * SELFSHOW, because notifyShown reports their LOADSUCC and SELFSHOW.
     */
    public void startSelfShow() {
        if (!selfShowRequested && readyToShow) {
            selfShowRequested = true;
            AdStatus as = getAdSourceType().equals("banner") ? AdStatus.LOADING : AdStatus.SELFSHOW;
            updateStatus(as);
        }
    }

    /**
     * Runs once. Banners skip onLoadSuccess in handleLoadSuccess, so here they report LOADSUCC,
     * then SELFSHOW, then SHOW; the order matters because updateStatus drops any earlier ordinal.
     * Afterwards banners are paused or resumed through handleAfterShow.
     */
    public void notifyShown() {
        if (!showed) {
            showed = true;
            if (getAdSourceType().equals("banner")) {
                updateStatus(AdStatus.LOADSUCC);
                updateStatus(AdStatus.SELFSHOW);
            }
            AdMonitor.getInstance().monitorShow(this.getType());
            updateStatus(AdStatus.SHOW);
            ADManager.getInstance().onShow(this);
            handleAfterShow();
        }
    }

    /**
     * Only the first failure before an open reaches ADManager. failed is set even when the ad was
     * already opened, which stops later timeouts from firing.
     */
    public void failOpen(AdError2 error) {
        checkDestroyed();
        if (!opened && !failed) {
            if (getAdSourceType().toLowerCase().equals("banner")) {
                updateStatus(AdStatus.LOADFAIL);
            }
            error.setInfo(getSid(), getAgent(), getType(), getId());
            LogUtil.debug("ad-" + getAgent(), "openFail -- " + error.getMessage());
            ADManager.getInstance().openFail(this, error);
        }
        failed = true;
    }

    /**
     * Both string overloads repeat the guard before building an AdError2, so no error object is
     * made once the outcome is settled.
     */
    public void failOpenWithReason(String message, String message2) {
        if (!opened && !failed) {
            failOpen("", "", message, message2);
        }
    }

    public void failOpen(String resultId, String resultInfo, String errorId, String errorInfo) {
        if (!opened && !failed) {
            failOpen(new AdError2(resultId, resultInfo, errorId, errorInfo));
        }
    }

    /**
     * Runs once. Example: phase 3 sends "ad_video_award_phase" with phase "2", while phase 0 or 5
     * sends no event. Then the integer status moves through handleOpenSuccess before ADManager is
     * told.
     */
    public void reportOpenSuccess() {
        if (!opened) {
            opened = true;
            String eventId = "";
            String phase = "";
            if (this.phase == 1) {
                eventId = "ad_plaque_swich_video";
            } else if (this.phase >= 2 && this.phase <= 4) {
                eventId = "ad_video_award_phase";
                phase = String.valueOf(this.phase - 1);
            }
            if (!TextUtils.isEmpty(eventId)) {
                Map<String, String> para = new HashMap();
                para.put("appid", Utils.get_appid());
                para.put("buy_act", Utils.getBuyChannel2());
                para.put("buy_id", Utils.getBuyChannel());
                para.put("lsn", Utils.get_lsn() + "");
                para.put("pid", Utils.get_prjid());
                para.put("ecpm", getEcpm() + "");
                para.put("ad_type", getType());
                para.put("open_type", getOpenType());
                para.put("adsource_type", getType());
                para.put("ad_pos", getPositionName());
                para.put("ad_sid", getSid());
                para.put("ad_status", adStatus + "");
                if (!TextUtils.isEmpty(phase))
                    para.put("phase", phase);
                para.put("strategyType", getParam("strategyType"));
                UmengNative.event(eventId, para);
            }
            handleOpenSuccess();
            ADManager.getInstance().openSuccess(this);
        }
    }

    /**
     * Result id "-7" marks the timeout; it is skipped once the ad has shown, opened or failed.
     */
    public void onOpenTimeout() {
        if (!showed && !opened && !failed) {
            failOpen("-7", "open ad timeout", "", "");
        }
    }

    /**
     * Accepts the parsed map only if it has "id". It resets adStatus and lastStatus together, so
     * the next postStatus applies at once.
     */
    public boolean parseParams(String data) {
        HashMap<String, String> newParams = AdSelfPackageManager.parseJsonMap(data);
        if (newParams.containsKey("id")) {
            params = newParams;
            int status = getIntParam("status");
            adStatus = status;
            lastStatus = status;
            return true;
        }
        return false;
    }

    /**
     * Drops the three listeners and nulls the error text; buildEventParams uses TextUtils.isEmpty,
     * which treats null as empty. callback is left set.
     */
    public void releaseRefs() {
        if (loadListener != null) {
            loadListener = null;
        }
        if (closeListener != null) {
            closeListener = null;
        }
        if (statusListener != null) {
            statusListener = null;
        }
        errorMessage = null;
        errorMessage2 = null;
    }

    /**
     * Order: store the code, mirror it to params, push it to native code, notify ADManager and the
     * listener, and set lastStatus last. While listeners run, lastStatus still differs, so a
     * nested postStatus is queued instead of re-entering.
     */
    void setStatusInternal(int newStatus) {
        adStatus = newStatus;
        putParam("status", "" + adStatus);
        if (adStatus == STATUS_LOADED || adStatus == STATUS_FAILED) {
            LogUtil.info("ad-manager", "status : " + adStatus + "isDnAd : " + dnAd + "id : " + getId());
        }
        ADNative.nativeSetSourceItemStatus2(getId(), newStatus, this.dnAd == 1 ? 1 : 0);
        ADManager.getInstance().changeStatus(this);
        if (statusListener != null) {
            statusListener.onStatusChanged(newStatus);
        }
        lastStatus = newStatus;
    }

    public void onLoadSuccess() {
        updateStatus(AdStatus.LOADSUCC);
    }

    /**
     * Shares the other instance's map object rather than copying it, so writing this ad's status
     * here changes both ads.
     */
    void copyParamsFrom(AdParam anotherParam) {
        params = anotherParam.params;
        putParam("status", "" + adStatus);
    }

    /**
     * LOADDATA is reported every time and never changes status. Other values are accepted only at
     * a later ordinal. Example: at SHOW, a SELFSHOW is dropped but CLICKED is sent. Each accepted
     * step clears errorMessage, while errorMessage2 keeps any earlier text.
     */
    public void updateStatus(AdStatus s) {
        if (AdStatus.LOADDATA == s) {
            ADNative.nativeEventChanged(toJsonString(s));
            return;
        } else if ((status.ordinal() < s.ordinal()) || ((AdStatus.LOADING == status) && (status.ordinal() == s.ordinal()))) {
            // only moves forward, except that LOADING may be reported again
            status = s;
            errorMessage = "";
            LogUtil.debug("ad-" + getAgent(), getType() + "广告上报 enumStatus：" + toJsonString(status));
            ADNative.nativeEventChanged(toJsonString(status));
        }
    }

    public void putExtra(String key, String value) {
        if (extras == null) {
            extras = new ArrayMap<>();
        }
        extras.put(key, value);
    }

    /**
     * Ignores a null or empty map; otherwise it behaves like parseParams without the "id" check.
     */
    void replaceParams(HashMap<String, String> newParams) {
        if (newParams != null && newParams.size() > 0) {
            params = newParams;
            int status = getIntParam("status");
            adStatus = status;
            lastStatus = status;
        }
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setIgnoreClose(boolean ignoreClose) {
        this.ignoreClose = ignoreClose;
    }

    public String getType() {
        return getParam("type");
    }

    /**
     * Acts only while ads are enabled: full-screen open types pause and then resume the banner,
     * while "msg" only resumes it.
     */
    void handleAfterShow() {
        if (ADManager.getInstance().isAdEnabled()) {
            String type = getOpenType();
            if (TextUtils.equals("video", type) || TextUtils.equals("plaque", type) || TextUtils.equals("splash", type)) {
                ADManager.getInstance().pauseBanner();
                ADManager.getInstance().resumeBanner();
            } else if (TextUtils.equals("msg", type)) {
                ADManager.getInstance().resumeBanner();
            }
        }
    }

    /**
     * Records the lock in params and tells native code; AdRenderHolder passes 1 when binding and 0
     * on release.
     */
    public void setLockStatus(int status) {
        checkDestroyed();
        params.put("lockStatus", status + "");
        ADNative.nativeLockStatusChange(getId(), status);
    }

    /**
     * Always fires onFail and the fail event. reportBiddingSuccess, by contrast, acts only while
     * adStatus is STATUS_PENDING.
     */
    public void reportBiddingFail(int reason) {
        if (this.callback != null) {
            this.callback.onFail();
        }
        reportBidding(false, reason);
    }

    public void close() {
        markClosed();
    }

    public void reportBiddingSuccess() {
        if (this.adStatus == STATUS_PENDING) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            reportBidding(true, 0);
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Called on close: full-screen open types notify ADManager if native code reports the banner
     * visible, then schedule auto-close; "msg" only sends the visibility notice.
     */
    void handleVisibility() {
        if (ADManager.getInstance().isAdEnabled()) {
            String type = getOpenType();
            if (TextUtils.equals("video", type) || TextUtils.equals("plaque", type) || TextUtils.equals("splash", type)) {
                if (ADNative.isBannerVisible()) {
                    ADManager.getInstance().onBannerVisible();
                }
                ADManager.getInstance().scheduleAutoClose();
            } else if (TextUtils.equals("msg", type) && ADNative.isBannerVisible()) {
                ADManager.getInstance().onBannerVisible();
            }
        }
    }

    /**
     * The listener receives the data first, then ADManager, and then both status tracks advance in
     * handleLoadSuccess.
     */
    public void onNativeLoaded(NativeData nativeData) {
        if (loadListener != null) {
            loadListener.onLoaded(nativeData);
        }
        ADManager.getInstance().onNativeLoaded(this);
        handleLoadSuccess();
    }

    /**
     * After delay ms, a banner gets adStatus set straight to failed, which bypasses
     * setStatusInternal so params, native code and listeners are not told. The change makes
     * lastStatus differ, so the next postStatus is queued.
     */
    public void scheduleTimeout(int delay) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getType().equals("banner")) {
                    adStatus = STATUS_FAILED;
                }
                onOpenTimeout();
            }
        }, delay);
    }

    public void markNotReadyToShow() {
        readyToShow = false;
    }

    /**
     * Sets the flag, clears extras and releases listeners. params is kept, so getters still work,
     * and writers only print a stack trace.
     */
    public void destroy() {
        destroyed = true;
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        releaseRefs();
    }

    public void setOpenType(String openType) {
        params.put("openType", openType);
    }

    /**
     * The event name embeds the strategy type, for example "ad_<strategyType>_discard"; the flag
     * makes it fire once.
     */
    public void reportDiscard() {
        if (!discardReported) {
            HashMap<String, String> para = buildEventParams(AdStatus.DISCARD);
            UmengNative.event("ad_" + getStrategyType() + "_discard", para);
        }
        discardReported = true;
    }

    public void setPositionName(String name) {
        params.put("positionName", name);
    }

    /**
     * Compares numeric ids; two ads that both lack "id" each return -1 and so compare equal.
     */
    public boolean isSameAd(AdParam param) {
        return param != null && getId() == param.getId();
    }

    /**
     * Applies at once when no change is pending. When adStatus and lastStatus differ (a direct
     * write, or during a setStatusInternal), the update is queued on ThreadManager so it runs
     * afterwards.
     */
    public void postStatus(final int status) {
        if (lastStatus == adStatus) {
            setStatusInternal(status);
        } else {
            ThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    setStatusInternal(status);
                }
            });
        }
    }

    public String getAppid() {
        return getParam("appid");
    }

    /**
     * The close listener fires once and is then cleared. CLOSED is posted only if not already set,
     * and then the float view and the ad are removed from ADManager.
     */
    public void markClosed() {
        LogUtil.debug("ad-manager", "setStatusClosed  id : " + getId() + " " + this);
        if (closeListener != null) {
            closeListener.onClose();
            closeListener = null;
        }
        handleVisibility();
        if (getAdStatus() != STATUS_CLOSED) {
            postStatus(STATUS_CLOSED);
        }
        ADManager.getInstance().onRemoveFloatView(getType());
        ADManager.getInstance().removeAd(this);
    }

    /** False once an ad of this position was opened before in this run. */
    public boolean isFirstPlay() {
        return !getParam("playAgain").equals("1");
    }

    /** 1 when the network verified the reward of this (reward video) ad, else 0. */
    public int getRewardStatus() {
        return getParam("rewardStatus").equals("1") ? 1 : 0;
    }

    public String getCode() {
        return getParam("code");
    }

    public void failLoad(String errorId, String errorInfo) {
        failLoad("", "", errorId, errorInfo);
    }

    /**
     * An "ecpm" in extras overrides params and is parsed with Integer.parseInt, which throws on
     * non-numeric text. A missing params value (-1) gives 0.
     */
    public int getEcpm() {
        if (extras != null && extras.containsKey("ecpm")) {
            return Integer.parseInt(extras.get("ecpm"));
        } else {
            int ecpm = getIntParam("ecpm");
            if (ecpm == -1) {
                return 0;
            }
            return ecpm;
        }
    }

    /**
     * The status is read before any change. Non-banner ads set the enum to LOADFAIL, with resultId
     * as the code and errorId as the message. The integer status moves to failed only from pending
     * or loaded, and only then is ADManager.onLoadFail called. The listener call and removeAd run
     * in every case.
     */
    public void failLoad(String resultId, String resultInfo, String errorId, String errorInfo) {
        checkDestroyed();
        int status = getAdStatus();
        if (!getType().toLowerCase().equals("banner")) {
            setLoadFailure(resultId, errorId);
        }
        if (status == STATUS_PENDING || status == STATUS_LOADED) {
            lastError = new AdError2(resultId, resultInfo, errorId, errorInfo);
            lastError.setInfo(getSid(), getAgent(), getType(), getId());
            postStatus(STATUS_FAILED);
            LogUtil.debug("ad-" + getAgent(), "loadFail -- " + lastError.getMessage());
            ADManager.getInstance().onLoadFail(this, lastError);
        }
        if (loadListener != null) {
            loadListener.onLoadFail(errorId, errorInfo);
        }
        ADManager.getInstance().removeAd(this);
    }

    /**
     * Load events carry the time since endTime, or since startTime while endTime is 0, clamped to
     * 0..300000. Example: startTime 1000, now 4500 gives 3500 under "<agent>_<code>_duration" and
     * "ad_load_duration". ad_status is the enum ordinal, for example 7 for SHOW.
     */
    public HashMap<String, String> buildEventParams(AdStatus adStatus) {

        HashMap<String, String> para = new HashMap<>();
        para.put("ad_sid", getSid());
        para.put("ad_pos", getPositionName());
        if (adStatus == AdStatus.LOADFAIL || adStatus == AdStatus.LOADSUCC || adStatus == AdStatus.LOADDATA) {
            long currentEndTime = endTime;
            if (currentEndTime == 0) {
                currentEndTime = startTime;
            } else {
                currentEndTime = endTime;
            }
            long duration = Utils.getElapsedRealtime() - currentEndTime;
            if (duration < 0) {
                duration = 0;
            } else if (duration > 300000) {
                duration = 300000;
            }
            para.put(getAgent() + "_" + getCode() + "_duration", duration + "");
            para.put("ad_load_duration", duration + "");
        }
        para.put("ad_status", adStatus.ordinal() + "");
        para.put("ad_type", getType());
        para.put("open_type", getOpenType());
        para.put("adsource_type", getType());
        para.put("loop", getParam("loop"));
        if (adStatus == AdStatus.LOADDATA) {
            para.put("event_name", "ad_" + getParam("strategyType") + "_data_default_loaded");
        }
        para.put("strategyType", getParam("strategyType"));
        para.put("strategy_name", getParam("strategyName"));
        para.put("ecpm", getEcpm() + "");
        para.put("bidding", getParam("bidding"));
        String out = getParam("out");
        LogUtil.info("ad-event", "out :" + out);
        if (!TextUtils.isEmpty(out)) {
            para.put("out", out);
        }
        // subStyle is added only for msg, yuans and banner types at SELFSHOW or later.
        if ((getType().equals("msg") || getType().equals("yuans") || getType().equals("banner")) && adStatus.ordinal() >= AdStatus.SELFSHOW.ordinal()) {
            para.put("subStyle", getSubStyle() + "");
        }

        NativeData nd = NativeDataCache.getInstance().get(this);
        if (nd != null) {
            para.put("stitle", nd.getTitle());
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            para.put("err", errorMessage);
        }
        if (!TextUtils.isEmpty(errorMessage2)) {
            para.put("err2", errorMessage2);
        }
        if (extras != null) {
            para.putAll(extras);
        }
        return para;
    }

    /**
     * Non-banner ads report LOADSUCC here; the integer status moves from pending to loaded only.
     */
    public void handleLoadSuccess() {
        int status = getAdStatus();
        if (!getType().toLowerCase().equals("banner")) {
            onLoadSuccess();
        }
        if (status == STATUS_PENDING) {
            postStatus(STATUS_LOADED);
        }
    }

    public int getId() {
        return getIntParam("id");
    }

    /**
     * The integer status moves to closing only from loaded or opened.
     */
    public void handleOpenSuccess() {
        int status = getAdStatus();
        if (status == STATUS_LOADED || status == STATUS_OPENED) {
            postStatus(STATUS_CLOSING);
        }
    }

    /**
     * An absent key or empty text gives -1; non-numeric text makes Integer.parseInt throw.
     */
    public int getIntParam(String key) {
        String s = "";
        if (params != null && params.containsKey(key))
            s = params.get(key);
        if (s.length() > 0)
            return Integer.parseInt(s);
        return -1;
    }

    /**
     * Only a loaded ad starts the auto-close timer and moves to opened.
     */
    public void onRenderStart() {
        if (getAdStatus() == STATUS_LOADED) {
            startAutoClose();
            postStatus(STATUS_OPENED);
        }
    }

    public void update(AdParam other) {
        replaceParams(other.params);
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void putParam(String key, String value) {
        checkDestroyed();
        params.put(key, value);
    }

    public boolean isIgnoreClose() {
        return ignoreClose;
    }

    public void setCloseListener(CloseListener listener) {
        LogUtil.debug("ad-manager", "setmNativeDataColseListener  id : " + getId() + " " + this);
        closeListener = listener;
    }

    public int getSubStyle() {
        return getIntParam("subStyle");
    }

    public String getOpenType() {
        return getParam("openType");
    }

    /**
     * Adds the time since startTime to pauseTime and restarts the clock. Example: pauseTime 500,
     * startTime 10000, now 13000 gives 3500, with startTime becoming 13000.
     */
    public void updatePauseTime() {
        if (startTime != 0) {
            pauseTime = (int) (pauseTime + (Utils.getElapsedRealtime() - startTime));
        } else if (!getAdSourceType().equals("banner")) {
            updateStatus(AdStatus.LOADING);
        }
        startTime = Utils.getElapsedRealtime();
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Full-screen types not yet shown get a 6000 ms open timeout. Unlike isFullScreen, only the
     * exact type "minivideo" is excluded here.
     */
    public void startAutoClose() {
        String type = getType().toLowerCase();
        if ((type.contains("plaque") || type.contains("splash") || (type.contains("video") && !type.equals("minivideo"))) && !showed) {
            scheduleTimeout(6000);
        }
    }

    /**
     * Declaration order is behaviour: updateStatus and setLoadFailure compare ordinals, and
     * ordinals are sent as ad_status, so reordering changes both the transitions and the reported
     * values.
     */
    public enum AdStatus {
        LOADING,
        LOADTIMEOUT,
        LOADDATAFAIL,
        LOADDATA,
        LOADFAIL,
        LOADSUCC,
        SELFSHOW,
        SHOW,
        CLICKED,
        CLOSE,
        DISCARD
    }

    public interface LoadListener {
        void onLoaded(NativeData nativeData);

        void onLoadFail(String errorId, String errorInfo);
    }

    public interface CloseListener {
        void onClose();
    }

    public interface AdStateListener {
        void onSuccess();

        void onFail();
    }

    public interface StatusChangeListener {
        void onStatusChanged(int status);
    }

}
