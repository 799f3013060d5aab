/*
 * Filters analytics events, adds shared fields to them, sends them on, and measures how long the
 * app stays in the foreground. trackEvent is the entry point. handleFilteredEvent may drop an
 * event or pass it to WhiteListManager's counters. Otherwise vest parameters and common properties
 * are added, GameEventTracker sees the event, and it is either reported at once (realtime list) or
 * inserted into DnEventStore, with a send once 30 rows are stored. init must run first. Pause and
 * resume of IBase activities share foregroundStartTime to measure stay time.
 */
package com.brilavan.tj.dnstatistics.manager;

import android.app.Activity;
import android.content.Context;

import com.qq.e.base.IBase;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.TimeHelper;
import com.brilavan.tj.dnstatistics.DeviceIdentity;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;
import com.brilavan.tj.dnstatistics.storage.DnEventStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 统计逻辑处理类：事件过滤、叠加公共属性、入库或实时上报
 */
public class StatisticsManager {
    /**
     * Set by init and null until then. Each later step uses the context passed to init.
     */
    public Context context;

    /**
     * Current time in ms from TimeHelper, written on every markForegroundTime call. Nothing in
     * this class reads it.
     */
    public long lastActiveTime = 0;
    /**
     * Start of the current foreground span in ms. 0 means no span is open. Resume and
     * markForegroundTime set it only while it is 0, and pause clears it.
     */
    private long foregroundStartTime = 0;

    private static StatisticsManager instance;

    /**
     * The single instance is created on the first call and returned on every later call.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    private StatisticsManager () {
        // Private constructor, prevents instantiation.
    }

    /**
     * When the name is in WhiteListManager's realtime list, the event goes straight to
     * DnEventStore.realtimeReport and true is returned, so trackEvent does not also insert it into
     * the database.
     */
    private boolean trackRealtime(final String eventName, Map<String,Object> eventMaps) {
        //实时上报事件集合
        if (WhiteListManager.getInstance().isRealtimeEvent(eventName)) {
            DnEventStore.getInstance().realtimeReport(eventName,eventMaps);
            return true;
        }
        return false;
    }

    /**
     * 加载公共字段信息
     * @param eventName
     * @param eventMaps
     */
    public void addCommonProperties(final String eventName, Map<String,Object> eventMaps) {
        // The built-in fields are written first. The putAll below runs after them, so a common
        // field with the same key, for example "event_name", replaces the built-in value.
        eventMaps.put("event_name",eventName);
        eventMaps.put("event_time", TimeHelper.getInstance().getCurrentDate().getTime());
        eventMaps.put("_none_id",UUID.randomUUID().toString());
        // init resets "mmkv_event_session_id" to 0, so _session_id numbers events since the last
        // init. The life-session counter is never reset here and keeps growing across runs.
        eventMaps.put("_session_id",LocalDataStore.getInstance().increaseCounter("mmkv_event_session_id",1));
        eventMaps.put("_life_session_id",LocalDataStore.getInstance().increaseCounter("mmkv_event_life_session_id",1));
        // Stored as 1 when TimeHelper.dataStatus is true, otherwise 0.
        eventMaps.put("data_status",TimeHelper.getInstance().dataStatus ? 1 : 0);
        eventMaps.put("ry_deviceId",MmkvUtil.getString("mmkv_reyun_deviceId",""));
        eventMaps.put("elapsed_real_time",TimeHelper.getInstance().getElapsedRealTime());
        // 预置公共属性，存在时叠加到每个事件
        HashMap<String, String> commonFieldMap = LocalDataStore.getInstance().commonFieldMap;
        // A null or empty map adds nothing.
        if (commonFieldMap!=null && commonFieldMap.size()>0) {
            LogUtil.debug("tj-dnstatistics","addPresetProperties commonFieldMap :"+commonFieldMap);
            eventMaps.putAll(commonFieldMap);
        }
    }

    /**
     * 游戏启动状态
     * @return 距记录的启动时间已满一天返回"0"，否则返回"1"
     */
    public String getLaunchStatus() {
        // This initial value is always replaced by one of the branches below.
        String launch = "0";
        Date currentDate = TimeHelper.getInstance().getCurrentDate();
        long currentTime = currentDate.getTime();
        long lastlaunchTime = MmkvUtil.getLong("sdk_kafka_launch_time",0);
        // With no stored launch time the key reads 0, so the difference is far above 86,400,000
        // and the result is "0". A launch recorded 3 hours ago gives 10,800,000 < 86,400,000, so
        // the result is "1".
        if (currentTime - lastlaunchTime >= 86400000L) {
            launch = "0";
        } else {
            launch = "1";
        }
        return launch;
    }

    /**
     * SDK的初始化方法
     * @param context
     */
    public void init(Context context) {
        LogUtil.debug("tj-dnstatistics","DNStatistics SDK => init.");
        this.context = context;
        // The steps run in order inside one try. A throw stops every later step (for example, a
        // failure in initDatabase means no timer and no reporting start). The error is logged and
        // not rethrown.
        try {
            // Reset happens before any other step, so the first event after init gets the first
            // session id of this run.
            LocalDataStore.getInstance().setCounter("mmkv_event_session_id",0);
            //1.白名单配置加载
            WhiteListManager.getInstance().fetchWhiteConfig();
            //2.时间初始化
            TimeHelper.getInstance().init();
            //3.数据库初始化
            DnEventStore.getInstance().initDatabase(context);
            //4.设备标识初始化
            DeviceIdentity.getInstance().init();
            //5.游戏状态加载
            GameEventTracker.getInstance().loadState();
            //6.定时器初始化
            SessionTimer.getInstance().start();
            //7.本地数据加载
            LocalDataStore.getInstance().loadLocalState();
            LocalDataStore.getInstance().startReporting();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","init Throwable: "+throwable);
        }
    }

    /**
     * 事件过滤
     * @param eventName
     * @param eventMaps
     * @return true 表示事件不再继续处理
     */
    public boolean handleFilteredEvent(final String eventName, Map<String,Object> eventMaps) {
        // 0.总开关逻辑校验
        int track = LocalDataStore.getInstance().getTrackSwitch();
        // A switch value of 0 drops every event, count events included, because this check comes
        // before the count handling.
        if (track == 0) {
            LogUtil.debug("tj-dnstatistics","track switch is close => return.");
            return true;
        }
        //1.白名单逻辑校验
        //Flag 1启用白名单
        String whiteFlag = MmkvUtil.getString("mmkv_white_flag", "");
        // Only a stored flag of exactly "1" turns the whitelist on. Any other value, or none, lets
        // every name pass this step.
        if ("1".equals(whiteFlag)) {
            //事件名称不在白名单里面直接返回
            boolean inWhiteList = WhiteListManager.getInstance().isInWhiteList(eventName);
            if (!inWhiteList) {
                LogUtil.debug("tj-dnstatistics", eventName + "white_flag: " + whiteFlag + ",not in whiteList => return.");
                return true;
            }
        }
        //2.计数事件过滤
        int countType = WhiteListManager.getInstance().getCountEventType(eventName);
        // A count event is only counted and is never stored itself. trackCountEvent may call
        // trackEvent with a "_count_" event, which passes through these same checks again.
        if (countType!=-1) {
            LogUtil.debug("tj-dnstatistics","is countEvent: "+eventName+" ,eventMaps: "+eventMaps);
            WhiteListManager.getInstance().trackCountEvent(countType,eventName,eventMaps);
            return true;
        }
        return false;
    }

    /**
     * 记录最近活跃时间；前台开始时间尚未记录时一并记录为当前时间
     */
    public void markForegroundTime() {
        lastActiveTime = TimeHelper.getInstance().getCurrentDate().getTime();
        // lastActiveTime moves on every call, but the span start is kept if one is already open.
        if (foregroundStartTime == 0) {
            foregroundStartTime = TimeHelper.getInstance().getCurrentDate().getTime();
        }
    }

    /**
     * 触发计时统计上报
     */
    public void flushSessionReport() {
        SessionTimer.getInstance().flush();
    }

    /**
     * activity.onPause()
     *
     * @param activity 当前函数调用的Activity
     */
    public void onActivityPause(final Activity activity) {
        LogUtil.debug("tj-dnstatistics","onPause ,activity:"+activity.getLocalClassName());
        // Only activities implementing IBase start or end a foreground span.
        if (activity instanceof IBase) {
            LogUtil.debug("tj-dnstatistics","back to the background,startTime:"+foregroundStartTime);
            //切到后台时计算本次前台停留时长并上报
            synchronized (this) {
                // The read and the clear of foregroundStartTime happen under the instance lock,
                // the same monitor that trackEvent synchronizes on.
                if (foregroundStartTime > 0) {
                    // Example: start 1,000,000 and now 1,045,000 gives 45,000 ms sent. The start
                    // is cleared so the next resume opens a new span. A zero or negative
                    // difference sends nothing.
                    int gameStayTime = (int) (TimeHelper.getInstance().getCurrentDate().getTime() - foregroundStartTime);
                    foregroundStartTime = 0;
                    if (gameStayTime > 0) {
                        GameEventTracker.getInstance().sendStayTimeEvent(gameStayTime);
                    }
                }
            }
            // After the stay event, stored rows are sent and local data is flushed.
            DnEventStore.getInstance().queryAndSend();
            flushLocalData();
        }
    }

    /**
     * activity.onResume()
     *
     * @param activity 当前函数调用的Activity
     */
    public void onActivityResume(final Activity activity) {
        LogUtil.debug("tj-dnstatistics","onResume ,activity:"+activity.getLocalClassName());
        if (activity instanceof IBase) {
            //回到前台时记录开始时间，用于计算停留时长
            if (foregroundStartTime == 0) {
                foregroundStartTime = TimeHelper.getInstance().getCurrentDate().getTime();
            }
        }
    }

    public void flushLocalData() {
        LocalDataStore.getInstance().flush();
    }

    /**
     * 尚未记录启动时间时，把当前时间保存为启动时间
     */
    public void recordLaunchTime() {
        long lastLaunchTime = MmkvUtil.getLong("sdk_kafka_launch_time",0L);
        // Written once. A stored non-zero time is never overwritten here, so getLaunchStatus
        // always measures from the first recorded launch.
        if (lastLaunchTime == 0L) {
            Date currentDate = TimeHelper.getInstance().getCurrentDate();
            long currentTime = currentDate.getTime();
            MmkvUtil.putLong("sdk_kafka_launch_time", currentTime);
        }
    }

    /**
     * 保存登录id
     * @param loginId
     */
    public void setLoginId(String loginId) {
        MmkvUtil.putString("mmkv_login_id",loginId);
    }

    /**
     * 设置用户属性
     * @param operation
     * @param userMap
     */
    public void setUserProperties(String operation,HashMap<String,String> userMap) {
        LocalDataStore.getInstance().setUserProperties(operation,userMap);
    }

    public void setCommonProperties(Map<String,Object> commonPropMap) {
        LocalDataStore.getInstance().setCommonProperties(commonPropMap);
    }

    /**
     * 业务app调用： 设置用户id
     * @param userId
     */
    public void setUserId(String userId) {
        LocalDataStore.getInstance().setUserId(userId);
    }

    /**
     * 事件上报入口
     * @param eventName 事件名称
     * @param eventMaps 事件属性
     */
    public synchronized void trackEvent(final String eventName, Map<String,Object> eventMaps) {
        // Synchronized on the instance. Every Throwable is caught and printed, so callers never
        // see a failure.
        try {
            //1.判断事件是否不参与上报
            if (handleFilteredEvent(eventName, eventMaps)) {
                return;
            }
            //eventMaps为空时新建，避免空指针
            if (eventMaps == null) {
                eventMaps = new HashMap<>();
            }
            //2.1加入马甲包参数到事件里面
            if ("sdk_mmc_parse_succ".equals(eventName) || "sdk_b_ch".equals(eventName)) {
                HashMap<String, String> vestMaps = LocalDataStore.getInstance().getVestParams(eventName,0);
                eventMaps.putAll(vestMaps);
            }
            //2.2叠加公共属性到当前事件的事件属性
            addCommonProperties(eventName, eventMaps);
            //3.游戏层事件处理
            GameEventTracker.getInstance().onEvent(eventName, eventMaps);
            //4.实时上报事件直接上报，其余事件入库批量上报
            if (!trackRealtime(eventName, eventMaps)) {
                // The whole map, common properties included, is stored as one JSON string built by
                // org.json.
                DnEventStore.getInstance().insertEvent(eventName, new JSONObject(eventMaps).toString());
            }
            //5.库中事件达到30条时立即上报
            if (DnEventStore.getInstance().getEventCount() >= 30) {
                DnEventStore.getInstance().queryAndSend();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //关卡事件
    public void trackGameLevel(final int levelType,final String levelId,final String scenesName) {
        // The property map comes from GameEventTracker.buildGameStatus, and the event always has
        // the fixed name "um_plus_game_level".
        trackEvent("um_plus_game_level",GameEventTracker.getInstance().buildGameStatus(levelType,levelId,scenesName));
    }

}
