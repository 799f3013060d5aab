/*
 * Counts ad clicks, shows and report calls, and logs warning events when they pass thresholds.
 * monitorClick feeds three checks: a ten-click burst list, day totals checked at fixed counts, and
 * a 16-slot ring of recent shows and clicks that warns once six of its slots are clicks.
 * monitorShow writes shows into the same ring. monitorReport warns when more than 100 reports
 * arrive within one window. Types containing banner, icon or minivideo are kept out of the ring
 * and report checks, and every warning goes through logEvent.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import app.sdk.core.HttpHelper;

import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.UmengNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdMonitor extends BaseManager {

    private final static AdMonitor instance = new AdMonitor();

    /**
     * Ring of recent monitored events, where 0 is an empty slot, 1 a show and 2 a click. It is
     * also the lock that monitorClick and monitorShow hold while changing it, clickCount and
     * clickAndShowCount.
     */
    private final int[] clickWindow = new int[16];

    /**
     * Number of ring slots currently holding 2.
     */
    private int clickCount;

    /**
     * Events written since the last reset; taken modulo 16, it gives the next slot to overwrite.
     */
    private int clickAndShowCount;

    private long loadStartTime;

    private int loadCount;

    /**
     * Case-insensitive substring test, so "natBanner" becomes "natbanner", contains "banner" and
     * is excluded; null or empty input is excluded too.
     */
    private boolean isMonitored(String type) {
        if(TextUtils.isEmpty(type)) {
            return false;
        }
        String tempType = type.toLowerCase();
        if (tempType.contains("banner") || tempType.contains("icon") || tempType.contains("minivideo")) {
            return false;
        }
        return true;
    }

    private void sendClickWarn() {
        logSimpleEvent("ad_monitor_click_warn");
        LogUtil.info("ad_monitor", "clickWarn ");
    }

    private void sendReportWarn() {
        logSimpleEvent("ad_monitor_report_warn");
        LogUtil.info("ad_monitor", "reportWarn ");
    }

    private int totalClicks;

    private int videoClicks;

    private ArrayList<Long> clickTimes = new ArrayList<>();

    public static AdMonitor getInstance() {
        return instance;
    }

    /**
     * Runs after every click and logs only when a counter equals a listed value exactly, so each
     * threshold is logged once as the count steps through it. One click can log two events, such
     * as the 20th total click that is also the 10th video click.
     */
    void checkDayWarn() {
        String key = "";
        switch (totalClicks) {
            case 20:
                key = "ad_monitor_click_warn_day_twenty";
                break;
            case 30:
                key = "ad_monitor_click_warn_day_thirty";
                break;
            case 40:
                key = "ad_monitor_click_warn_day_forty";
                break;
            case 50:
                key = "ad_monitor_click_warn_day_fifty";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            logSimpleEvent(key);
        }
        key = "";
        switch (videoClicks) {
            case 10:
                key = "ad_monitor_click_warn_day_video_ten";
                break;
            case 20:
                key = "ad_monitor_click_warn_day_video_twenty";
                break;
            case 30:
                key = "ad_monitor_click_warn_day_video_thirty";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            logSimpleEvent(key);
        }

    }

    /**
     * The HTTP event is sent outside the try, so its exceptions reach the caller. The second event
     * call gets a Map<String, Object> copy, and any exception it throws is swallowed.
     */
    void logEvent(String name,Map<String,String> map) {
        if (map != null) {
            HttpHelper.onEvent(name, map);
        } else {
            HttpHelper.onEvent(name);
        }
        try {
            Map<String, Object> params = new HashMap<>();
            if (map != null) {
                params.putAll(map);
            }
            UmengNative.event(name,params);
        } catch (Exception ignored) {
        }
    }

    void logSimpleEvent(String name) {
        logEvent(name, null);
    }

    public void logClickWarnOne(Map<String, String> map) {
        logEvent("ad_monitor_click_warn_one",map);
        LogUtil.info("ad_monitor", "clickWarnOne ");
    }

    /**
     * type must be non-null, because equals is called on it before isMonitored. The totals and the
     * burst list count every type, banners and icons included.
     */
    public void monitorClick(String type) {
        totalClicks++;
        if(type.equals("video")) {
            videoClicks++;
        }
        // Keeps up to 9 click timestamps. On the 10th click, if the oldest is at most three
        // minutes old, the list is cleared and a burst event is logged. Otherwise the window
        // slides by one.
        if (clickTimes.size() < 9) {
            clickTimes.add(Utils.getElapsedRealtime());
        } else if(clickTimes.size() == 9) {
            // Example: if the 10th click comes 170000 after the oldest stored one, 170000 <=
            // 180000 logs the burst event. The list then restarts empty, without this click's
            // time.
            long timeSpan = Utils.getElapsedRealtime() - clickTimes.get(0);
            if (timeSpan <= 180 * 1000) {
                clickTimes.clear();
                logSimpleEvent("ad_monitor_click_warn_three_ten");
            } else {
                clickTimes.remove(0);
                clickTimes.add(Utils.getElapsedRealtime());
            }
        }
        checkDayWarn();
        if(!isMonitored(type)) {
            return;
        }
        synchronized (clickWindow) {
            LogUtil.d("ad_monitor", "first monitorClick   clickAndShowCounts = " + clickAndShowCount + " , clickCounts = " + clickCount);
            if (clickAndShowCount >= clickWindow.length) {
                int headIndex = clickAndShowCount % clickWindow.length;
                // Overwriting a show or an empty slot with a click adds one click, while
                // overwriting a click leaves clickCount unchanged. Both branches reach the same
                // slot, since below 16 the count equals itself modulo 16.
                if (clickWindow[headIndex] != 2) {
                    clickCount ++;
                }
            } else {
                int headIndex = clickAndShowCount;
                if (clickWindow[headIndex] != 2) {
                    clickCount ++;
                }
            }
            int currIndex = clickAndShowCount % clickWindow.length;
            clickWindow[currIndex] = 2;
            clickAndShowCount += 1;
            LogUtil.d("ad_monitor", "monitorClick   clickAndShowCounts = " + clickAndShowCount + " , clickCounts = " + clickCount);
            // Example: the events S, C, C, C, C, C give clickCount 5. The next click makes it 6,
            // logs the warning and zeroes the ring and both counters, so counting starts over.
            if(clickCount >= 6) {
                sendClickWarn();
                clickAndShowCount = 0;
                clickCount = 0;
                System.arraycopy(new int[clickWindow.length], 0, clickWindow, 0, clickWindow.length);
            }
        }
    }

    public void monitorShow(String type) {
        if (!isMonitored(type)) {
            return;
        }
        synchronized (clickWindow) {
            LogUtil.d("ad_monitor", "monitorShow   clickAndShowCounts = " + clickAndShowCount + " , clickCounts = " + clickCount);
            if (clickAndShowCount >= clickWindow.length) {
                int headIndex = clickAndShowCount % clickWindow.length;
                // A show that overwrites a click drops it from the window, so clickCount follows
                // the clicks among the last 16 events.
                if (clickWindow[headIndex] == 2) {
                    clickCount -- ;
                }
            } else {
                int headIndex = clickAndShowCount;
                if (clickWindow[headIndex] == 2) {
                    clickCount -- ;
                }
            }
            int currIndex = clickAndShowCount % clickWindow.length;
            clickWindow[currIndex] = 1;
            clickAndShowCount += 1;
        }
    }

    public void monitorReport(String provider) {
        if(!isMonitored(provider)) {
            return;
        }
        LogUtil.d("ad_monitor", "monitorReport   loadCounts = " + loadCount + " , loadStartTime = " + loadStartTime);
        // loadStartTime starts at 0. A window older than 60 * 1000, or a clock reading below the
        // start, begins a new window in which the current report counts as the first.
        long duration = Utils.getElapsedRealtime() - loadStartTime;
        if (duration > 60 * 1000 || duration < 0) {
            loadCount = 0;
            loadStartTime = Utils.getElapsedRealtime();
        }

        loadCount += 1;

        // Example: 101 reports inside one window bring loadCount to 101, which logs the warning
        // and restarts the window from zero.
        if (loadCount > 100) {
            loadCount = 0;
            loadStartTime = Utils.getElapsedRealtime();
            sendReportWarn();
        }
    }
}
