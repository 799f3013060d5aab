/*
 * Holds the event-name lists that steer StatisticsManager: a whitelist, custom and ad count lists,
 * and a realtime list. It also keeps a whitelist flag and other settings in MmkvUtil.
 * fetchWhiteConfig fills the lists from values saved by earlier parses, or, when no names were
 * saved, from the local config, then may post a server request on a background thread. The
 * decrypted response goes to parseWhiteListConfig, which updates the in-memory lists and the saved
 * copies that loadCachedConfig reads on a later start. trackCountEvent counts hits and reports a
 * summary event through StatisticsManager every 30 hits.
 */
package com.brilavan.tj.dnstatistics.manager;

import android.text.TextUtils;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.utils.AesUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;
import com.brilavan.core.common.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 白名单配置管理类
 */
public class WhiteListManager {
    private static WhiteListManager instance;
    /**
     * All four lists start empty. The parsers and loadCachedConfig replace a list only from a
     * non-empty array.
     */
    private LinkedList<String> whitelistNames;//白名单事件名称配置
    private ArrayList<String> countEvents;//自定义计数事件配置
    private ArrayList<String> adCountEvents;//广告计数事件配置
    private ArrayList<String> realtimeEvents;//实时上报事件配置
    private WhiteListManager() {
        // Private constructor, prevents instantiation.
        if (whitelistNames == null) {
            whitelistNames = new LinkedList<>();
        }
        if (countEvents == null) {
            countEvents = new ArrayList<>();
        }
        if (adCountEvents == null) {
            adCountEvents = new ArrayList<>();
        }
        if (realtimeEvents == null) {
            realtimeEvents = new ArrayList<>();
        }
    }

    public static WhiteListManager getInstance() {
        // The single instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new WhiteListManager();
        }
        return instance;
    }

    /**
     * SDK的名单配置初始化
     * 1.已有服务端配置时，从缓存中加载
     * 2.没有时，解析客户端本地的白名单配置
     * 之后按需请求服务端配置
     */
    public void fetchWhiteConfig() {
        // has_whiteconfig_name is set only when parseWhiteListNames has stored a non-empty names
        // array. A config without names therefore falls back to the local config on every start.
        if (hasWhiteConfig()) {
            loadCachedConfig();
        } else {
            String whiteInfo = LocalDataStore.getInstance().getLocalWhiteConfig("AES_KEY_16_BYTES");
            LogUtil.info("tj-dnstatistics","客户端获取的白名单配置: "+whiteInfo);
            // The local config is parsed only when it is a non-empty string. Otherwise the lists
            // stay empty until a server response arrives.
            if (!TextUtils.isEmpty(whiteInfo)) {
                parseWhiteListConfig(whiteInfo);
            }
        }
        // Runs on both branches. shouldRequestConfig alone decides whether a request is sent.
        requestWhiteConfig();
    }

    /**
     * 请求频率：间隔6小时请求一次白名单列表，尚无白名单配置时立即请求
     */
    private void requestWhiteConfig() {
        if (shouldRequestConfig()) {
            // The request is built and sent on a ThreadManager thread, so the retry sleeps in
            // postWithRetry never block init.
            ThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        String appId = Utils.get_appid();
                        jsonObject.put("appid",appId);//application id
                        jsonObject.put("pid",Utils.get_prjid());//产品ID
                        jsonObject.put("cha_id",Utils.getChannel());//渠道id
                        jsonObject.put("imei", Utils.get_imei());//设备imei
                        jsonObject.put("oaid", Utils.get_oaid());//设备oaid
                        jsonObject.put("lsn", Utils.get_c_lsn());
                        // Sends back the md5 saved by parseMd5 from the previous response. It is
                        // empty before the first successful parse.
                        jsonObject.put("md5", MmkvUtil.getString("mmkv_tj_md5", ""));
                        String host;
                        try {
                            //取域名中第一个"."之后的部分
                            String url = Utils.getHostUrl("d","");
                            // The host is the part after the first dot: "d.x.y" becomes "x.y".
                            // With no dot, indexOf gives -1 and substring(0) keeps the whole
                            // string. The literal below is used only when this block throws.
                            int index = url.indexOf(".");
                            host = url.substring(index + 1);
                        } catch (Exception e) {
                            host = "analytics.example";
                            e.printStackTrace();
                            LogUtil.info("tj-dnstatistics","host Exception: "+e.getMessage());
                        }
                        jsonObject.put("host",host);

                        // The JSON is encrypted with AesUtil and then converted by toRequestBody.
                        // The response goes the reverse way: decodeResponse, then AesUtil.decrypt.
                        String encryptStr = AesUtil.encrypt(jsonObject.toString(), "AES_KEY_16_BYTES");
                        byte[] requestBody = LocalDataStore.getInstance().toRequestBody(encryptStr);

                        String whiteRequestUrl = Utils.getHostUrl("c","/v3/getBigSdkEvent");
                        LogUtil.info("tj-dnstatistics","白名单上行参数 post: "+jsonObject);
                        postWithRetry(whiteRequestUrl,requestBody);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.info("tj-dnstatistics","requestServerWhiteConfig throwable: "+throwable);
                    }
                }
            });
        }
    }

    /**
     * 最多请求6次，失败后依次等待1、2、4、8、16分钟再重试
     */
    public void postWithRetry(String whiteRequestUrl,byte[] requestBody) {
        String responseCode = "";
        // i is the number of attempts left and indexOf2Pow the exponent of the next wait.
        int i = 6, indexOf2Pow = 0;
        while (i > 0) {
            HttpResponse response = NetClient.getInstance().post(whiteRequestUrl, requestBody);
            responseCode = response.getCode() + "";
            // Any code other than 200 counts as a failure and uses up one attempt.
            if (!"200".equals(responseCode)) {
                i--;
                if (i > 0) {
                    // Trace: the first failure leaves i=5 and waits 2^0 = 1 minute, then 2, 4, 8
                    // and 16 minutes follow. The sixth failure leaves i=0, so there is no wait and
                    // the loop ends. That is at most about 31 minutes of sleeping on the calling
                    // thread.
                    double value = Math.pow(2, indexOf2Pow++);
                    long time = (long) value * 60 * 1000L;
                    try {
                        LogUtil.debug("tj-dnstatistics","next request time: " + time / 1000 + "s.");
                        Thread.sleep(time);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.debug("tj-dnstatistics","retry5times throwable: "+throwable);
                    }
                }
            } else {
                try {
                    byte[] bytes = response.getBody().getBytes();
                    if (bytes == null) {
                        // Null body bytes end the method without parsing and without a retry.
                        return;
                    }
                    byte[] decryptBytes = LocalDataStore.decodeResponse(bytes);
                    String dedata = new String(decryptBytes);
                    String decryptStr = AesUtil.decrypt(dedata, "AES_KEY_16_BYTES");
                    LogUtil.info("tj-dnstatistics","服务端获取的白名单配置: "+decryptStr);
                    parseWhiteListConfig(decryptStr);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtil.debug("tj-dnstatistics","httpsRequest throwable: "+throwable);
                }
                // The loop stops after a 200 response even when decrypting or parsing failed, so
                // such a response is not retried.
                break;
            }
        }
    }

    /**
     * 限流策略实现，6小时请求一次(如果当前时间减去上次请求时间还不到6小时且已有白名单配置，就不去请求服务端白名单)
     */
    public boolean shouldRequestConfig() {
        // Uses System.currentTimeMillis, not the TimeHelper clock used for event times.
        long currentTime = System.currentTimeMillis();
        //返回保存的时间
        long oldTime = MmkvUtil.getLong("mmkv_whiteconfig_request_time", 0L);
        boolean hasWhiteConfig = MmkvUtil.getBoolean("has_whiteconfig_name", false);
        LogUtil.debug("tj-dnstatistics","requestWhiteListConfig currentTime: " + currentTime + " ,oldTime: " + oldTime + " ,hasWhiteConfig: " + hasWhiteConfig);
        // A request is due when none was ever made, when more than 6 hours (21,600,000 ms) lie
        // between now and the last request in either direction (abs), or when no names are saved.
        // Example: last request 5 hours ago with names saved gives false.
        if (
                (oldTime == 0L) ||
                        (Math.abs(currentTime - oldTime) > 21600000L) ||
                        (hasWhiteConfig == false)
        ) {//6 * 60 * 60 * 1000
            // The time is saved when a request is decided, before it is sent. A failed request
            // therefore still holds off the next one for 6 hours, unless no names are saved.
            MmkvUtil.putLong("mmkv_whiteconfig_request_time", currentTime);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析白名单配置并缓存到本地
     * @param whiteList
     */
    public void parseWhiteListConfig(String whiteList) {
        try {
            // Only invalid JSON aborts the whole parse. Each section parser has its own try, so a
            // bad section does not stop the ones after it.
            JSONObject jsonObject = new JSONObject(whiteList);
            parseWhiteFlag(jsonObject);
            parseWhiteListNames(jsonObject);
            parseCountEvents(jsonObject);
            parseAdCountEvents(jsonObject);
            parseBigDataConfig(jsonObject);
            parseRealtimeEvents(jsonObject);
            parseMd5(jsonObject);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.info("tj-dnstatistics","whiteListConfigParse throwable: "+throwable);
        }
    }

    private boolean hasWhiteConfig() {
        return MmkvUtil.getBoolean("has_whiteconfig_name",false);
    }

    /**
     * 从本地缓存加载白名单、计数事件和实时上报事件配置
     */
    public void loadCachedConfig() {
        // Each list is replaced only when its saved string is a non-empty array. A single try
        // covers all four, so an error in one stops the lists after it.
        try {
            String namesCache = MmkvUtil.getString("mmkv_whiteconfig_name", "");
            if (!TextUtils.isEmpty(namesCache)) {
                LogUtil.info("tj-dnstatistics","白名单事件服务端缓存配置: "+namesCache);
                JSONArray namesArray = new JSONArray(namesCache);
                if (namesArray.length()>0) {
                    whitelistNames.clear();
                    for (int i = 0; i < namesArray.length(); i++) {
                        whitelistNames.add(namesArray.getString(i));
                    }
                }
            }
            String countEventsCache = MmkvUtil.getString("sdk_black_countevents", "");
            if (!TextUtils.isEmpty(countEventsCache)) {
                LogUtil.info("tj-dnstatistics","自定义计数事件服务端缓存配置: "+countEventsCache);
                JSONArray countEventsArray = new JSONArray(countEventsCache);
                if (countEventsArray.length()>0) {
                    countEvents.clear();
                    for (int i = 0; i < countEventsArray.length(); i++) {
                        countEvents.add(countEventsArray.getString(i));
                    }
                }
            }
            String adCountEventsCache = MmkvUtil.getString("sdk_black_adcountevents", "");
            if (!TextUtils.isEmpty(adCountEventsCache)) {
                LogUtil.info("tj-dnstatistics","广告计数事件服务端缓存配置: "+adCountEventsCache);
                JSONArray adCountEventsArray = new JSONArray(adCountEventsCache);
                if (adCountEventsArray.length()>0) {
                    adCountEvents.clear();
                    for (int i = 0; i < adCountEventsArray.length(); i++) {
                        adCountEvents.add(adCountEventsArray.getString(i));
                    }
                }
            }
            String realtimeEventsCache = MmkvUtil.getString("mmkv_realtimeEvents", "");
            if (!TextUtils.isEmpty(realtimeEventsCache)) {
                LogUtil.info("tj-dnstatistics","实时上报事件服务端缓存配置: "+realtimeEventsCache);
                JSONArray realTimeEventsArray = new JSONArray(realtimeEventsCache);
                if (realTimeEventsArray.length()>0) {
                    realtimeEvents.clear();
                    for (int i = 0; i < realTimeEventsArray.length(); i++) {
                        realtimeEvents.add(realTimeEventsArray.getString(i));
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","initWhiteListCache: "+throwable);
        }
    }

    //解析jsonObject中的白名单开关
    private void parseWhiteFlag(JSONObject jsonObject) {
        try {
            if (jsonObject.has("white_flag")) {
                String whiteFlag = jsonObject.optString("white_flag");
                // An empty flag is ignored and the previous stored flag stays in force.
                if (!TextUtils.isEmpty(whiteFlag)) {
                    MmkvUtil.putString("mmkv_white_flag", whiteFlag);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","whiteFlagParse throwable: "+throwable);
        }
    }

    //解析jsonObject中的Md5信息
    private void parseMd5(JSONObject jsonObject) {
        try {
            if (jsonObject.has("md5")) {
                String md5 = jsonObject.getString("md5");
                // A non-empty md5 is stored and sent with the next config request.
                if (!TextUtils.isEmpty(md5)) {
                    MmkvUtil.putString("mmkv_tj_md5", md5);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.info("tj-dnstatistics","realTimeEventsParse throwable: "+throwable);
        }
    }

    //解析jsonObject中的实时上报事件信息
    private void parseRealtimeEvents(JSONObject jsonObject) {
        try {
            if (jsonObject.has("realtimeEvents")) {
                JSONArray realTimeEventsArray = jsonObject.optJSONArray("realtimeEvents");
                // An empty array keeps the current in-memory list but still saves "[]".
                // loadCachedConfig skips that array on the next start.
                if (realTimeEventsArray!=null && realTimeEventsArray.length()>0) {
                    realtimeEvents.clear();
                    for (int i = 0; i < realTimeEventsArray.length(); i++) {
                        String realtimeEventName =  realTimeEventsArray.getString(i);
                        realtimeEvents.add(realtimeEventName);
                    }
                }
                MmkvUtil.putString("mmkv_realtimeEvents", realTimeEventsArray.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.info("tj-dnstatistics","realTimeEventsParse throwable: "+throwable);
        }
    }

    /**
     * 从服务器端拉取的白名单名称列表
     * @param jsonObject
     */
    public void parseWhiteListNames(JSONObject jsonObject) {
        try {
            if (jsonObject.has("names")) {
                // getJSONArray throws for a non-array value, which the catch logs, and nothing
                // changes. Only a non-empty array is saved and marks the config as present.
                JSONArray namesArray = jsonObject.getJSONArray("names");
                if (namesArray!=null && namesArray.length()>0) {
                    whitelistNames.clear();
                    for (int i = 0; i < namesArray.length(); i++) {
                        String eventName =  namesArray.getString(i);
                        whitelistNames.add(eventName);
                    }
                    MmkvUtil.putString("mmkv_whiteconfig_name",namesArray.toString());
                    MmkvUtil.putBoolean("has_whiteconfig_name",true);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","whiteListNamesParse throwable: "+throwable);
        }
    }


    /**
     * 解析jsonObject中的计数事件信息
     * @param jsonObject
     */
    public void parseCountEvents(JSONObject jsonObject) {
        try {
            if (jsonObject.has("countEvents")) {
                JSONArray countEventsArray = jsonObject.optJSONArray("countEvents");
                if (countEventsArray!=null && countEventsArray.length()>0) {
                    // Same rule as the realtime list: an empty array keeps the in-memory list but
                    // saves "[]".
                    countEvents.clear();
                    for (int i = 0; i < countEventsArray.length(); i++) {
                        String countEventName =  countEventsArray.getString(i);
                        countEvents.add(countEventName);
                    }
                }
                //缓存事件名称
                MmkvUtil.putString("sdk_black_countevents", countEventsArray.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","countEventsParse Throwable: "+throwable);
        }
    }

    //解析cfg中的信息
    public void parseBigDataConfig(JSONObject jsonObject) {
        try {
            if (jsonObject.has("cfg")) {
                JSONObject cfgObject = jsonObject.optJSONObject("cfg");
                if (cfgObject!=null) {
                    // optInt and optString give 0 and "" for missing keys. Those defaults
                    // overwrite any previously stored values.
                    int bd_gap = cfgObject.optInt("bd_gap");
                    int bd_mount = cfgObject.optInt("bd_mount");
                    int bd_enable = cfgObject.optInt("bd_enable");
                    String bd_url = cfgObject.optString("bd_url");
                    String bd_ip = cfgObject.optString("bd_ip");
                    MmkvUtil.putInt("mmkv_bd_gap", bd_gap);
                    MmkvUtil.putInt("mmkv_bd_mount", bd_mount);
                    MmkvUtil.putInt("mmkv_bd_enable", bd_enable);
                    MmkvUtil.putString("mmkv_bd_url", bd_url);
                    MmkvUtil.putString("mmkv_bd_ip", bd_ip);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.debug("tj-dnstatistics","cfgParse throwable: "+throwable);
        }
    }

    /**
     * 广告计数事件配置解析保存
     * @param jsonObject
     */
    public void parseAdCountEvents(JSONObject jsonObject) {
        try {
            if (jsonObject.has("adCountEvents")) {
                JSONArray adCountEventsArray = jsonObject.optJSONArray("adCountEvents");
                if (adCountEventsArray!=null && adCountEventsArray.length()>0) {
                    // Same rule as the custom count list: an empty array keeps the in-memory list
                    // but saves "[]".
                    adCountEvents.clear();
                    for (int i = 0; i < adCountEventsArray.length(); i++) {
                        String counteventName =  adCountEventsArray.getString(i);
                        adCountEvents.add(counteventName);
                    }
                }
                //缓存事件名称
                MmkvUtil.putString("sdk_black_adcountevents", adCountEventsArray.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 判断是否是实时上报的事件
     */
    public boolean isRealtimeEvent(String eventName) {
        boolean successFlag = false;
        // A null or empty name is never realtime.
        if (!TextUtils.isEmpty(eventName) && realtimeEvents!=null && realtimeEvents.contains(eventName)) {
            successFlag = true;
        }
        return successFlag;
    }

    /**
     * 获取计数事件类型，
     * 1--------------自定义计数事件
     * 2--------------广告计数事件
     * -1-------------不是计数事件
     * @param eventName
     */
    public int getCountEventType(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // The custom list is checked first, so a name in both lists is treated as type 1.
            if (countEvents!=null && countEvents.contains(eventName)) {
                return 1;
            } else if (adCountEvents!=null && adCountEvents.contains(eventName)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * 判断事件是否在白名单中：
     * 名单为空时返回false，名单不为空时按是否包含该事件返回。
     */
    public boolean isInWhiteList(final String eventName) {
        // An empty list returns false. With the flag at "1" and no names loaded,
        // handleFilteredEvent drops every event. Only a null list returns true.
        if (whitelistNames!=null) {
            int size = whitelistNames.size();
            LogUtil.debug("tj-dnstatistics", "whiteList size: "+size);
            if (size > 0) {
                if (whitelistNames.contains(eventName)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 计数事件累计，累计达到30次时上报一次计数事件
     * @param countEventType 1自定义计数事件，其余为广告计数事件
     * @param eventName
     * @param eventMaps -----ad_sid
     */
    public synchronized void trackCountEvent(final int countEventType, final String eventName, final Map<String, Object> eventMaps) {
        //自定义计数事件
        if (countEventType == 1) {
            //累计次数
            LocalDataStore.getInstance().increaseCounter("mmkv_custom_count_" + eventName, 1);
            // The count is read back from MmkvUtil under the same key that increaseCounter used.
            // Example: the 30th hit reads 30, reports "_count_" plus the name with _counts 30,
            // then resets the key to 0.
            int counts = MmkvUtil.getInt("mmkv_custom_count_" + eventName, 0);
            LogUtil.debug("tj-dnstatistics","trackCountEvent: "+eventName+" ,count: "+counts);
            if (counts >= 30) {//达到30上报
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("_counts", counts);
                // The nested trackEvent runs while this method's lock is held, and usually
                // StatisticsManager's lock too. Java monitors are re-entrant, so the same thread
                // can re-enter both.
                StatisticsManager.getInstance().trackEvent("_count_" + eventName, maps);
                MmkvUtil.putInt("mmkv_custom_count_" + eventName, 0);
            }
        } else {//广告计数事件
            // Ad count events with a null or empty map are not counted at all.
            if (eventMaps!=null && eventMaps.size()>0) {
                // A missing ad_sid gives null, which string concatenation turns into "null" in the
                // key. The report then carries a null sid.
                String adsid = (String) eventMaps.get("ad_sid");
                //按事件名和广告sid累计次数
                LocalDataStore.getInstance().increaseCounter("mmkv_ad_count_" + eventName + adsid, 1);
                int counts = MmkvUtil.getInt("mmkv_ad_count_" + eventName + adsid, 0);
                LogUtil.debug("tj-dnstatistics","trackCountEvent: "+eventName+" ,count: "+counts);
                if (counts >= 30) {//达到30上报
                    HashMap<String, Object> maps = new HashMap<>();
                    maps.put("_counts", counts);
                    maps.put("sid", adsid);
                    StatisticsManager.getInstance().trackEvent("_count_" + eventName, maps);
                    // The reset comes after the report, so the next batch of 30 starts counting
                    // from 0.
                    MmkvUtil.putInt("mmkv_ad_count_" + eventName + adsid, 0);
                }
            }
        }
    }
}
