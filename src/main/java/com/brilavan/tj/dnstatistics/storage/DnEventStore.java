/*
 * Keeps analytics events in a local SQLite table and uploads them in batches, with a single-event
 * path that skips the table. queryAndSend gates each batch through checkSendCondition and the
 * shared dataStates flag, then reads the oldest rows on a ThreadManager thread. It normalises each
 * row with checkData, deletes the rows, and posts the encoded envelope to the HTTPS URL. When that
 * fails it tries the IP URL through ipDomainSend, and a failed fallback or a thrown send makes
 * reinsertFailedData write the events back. initDatabase must run first, because every database
 * method checks or catches a null dbHelper.
 */
package com.brilavan.tj.dnstatistics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvKeys;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.TimeHelper;
import com.brilavan.tj.dnstatistics.DeviceIdentity;
import com.brilavan.tj.dnstatistics.manager.StatFieldBuilder;
import com.brilavan.tj.dnstatistics.manager.StatisticsManager;
import com.brilavan.tj.dnstatistics.config.InitTimeHolder;
import com.brilavan.tj.dnstatistics.data.LocalDataStore;
import com.brilavan.tj.dnstatistics.util.ReportSender;
import com.brilavan.core.common.thread.ThreadManager;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnEventStore {
    /**
     * Created on the first getInstance call and reused after that, so the helper and flag below
     * are shared by all callers.
     */
    private static DnEventStore instance;

    /**
     * Stays null until initDatabase runs; insertEvent, delete and checkSendCondition test for
     * null, and getEventCount catches the resulting exception.
     */
    private EventDbHelper dbHelper;

    /**
     * In-flight marker for batch uploads: queryAndSend sets it to 1, and each exit path of its
     * runnable (empty table, success, ipDomainSend, catch) sets it back to 0.
     */
    public int dataStates = 0;

    private DnEventStore(){

    }

    public static DnEventStore getInstance() {
        if (instance == null){
            instance = new DnEventStore();
        }
        return instance;
    }

    /**
     * Returns the parsed row with the two internal keys removed, or null when the string is not
     * valid JSON.
     */
    public JSONObject checkData(String oneData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(oneData);
            int data_status = jsonObject.optInt("data_status");
            if (data_status == 0) {
                // convert the recorded elapsed realtime into a wall-clock event time
                long eventTime = jsonObject.optLong("elapsed_real_time");
                if (eventTime > 0) {
                    long current = SystemClock.elapsedRealtime();
                    // Only a recorded value below the current elapsed time is converted; otherwise
                    // the object keeps whatever event_time it already carried.
                    if (eventTime < current) {
                        long realtimestamp = TimeHelper.getInstance().getCurrentDate().getTime();
                        jsonObject.put("event_time", (realtimestamp - (current - eventTime)));
                    }
                }
            }
            // Both keys are stripped even when no conversion happened, so the server never
            // receives them. Rows written back by reinsertFailedData then lack both keys: optInt
            // and optLong give 0, and their event_time passes through unchanged on the next batch.
            jsonObject.remove("data_status");
            jsonObject.remove("elapsed_real_time");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.error("tj-dnstatistics", "checkData Throwable: " + throwable);
        }
        return jsonObject;
    }

    /**
     * Returns -1 on any failure, including a null dbHelper. The cursor is closed in finally on
     * both paths.
     */
    public synchronized int getEventCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) FROM dn_statistics", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Throwable e) {
            LogUtil.error("tj-dnstatistics", "getEventCount error:" + e.getMessage());
            count = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * ids is spliced directly into the SQL text, so callers pass a comma-separated list of integer
     * row ids such as "3,4,5".
     */
    public void delete(String ids){
        if (dbHelper == null) {
            LogUtil.info("tj-dnstatistics", "delete event data to DB error or databaseHelper is null.");
            return;
        }
        try {
            dbHelper.getWritableDatabase().execSQL("DELETE FROM dn_statistics WHERE id IN(" + ids + ")");
            LogUtil.info("tj-dnstatistics", " delete the data ID in this transmission: " + ids + " to DB.");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.error("tj-dnstatistics",throwable.getMessage());
        }
    }

    /**
     * Later calls are ignored once the helper exists, so the first Context passed is the one kept.
     */
    public void initDatabase(Context context){
        if(dbHelper == null){
            dbHelper = new EventDbHelper(context, "dn_statistics.db", null, 1);
        }
    }

    /**
     * Fallback upload to the IP endpoint. It always clears dataStates. A non-200 response or a
     * thrown send re-queues the batch.
     */
    public void ipDomainSend(byte[] value,JSONArray dataArray){
        try {
            // Re-posts the exact encoded bytes built for the HTTPS attempt, but judges success
            // only by HTTP status 200, with no errCode check on the body.
            Response response = ReportSender.getInstance().send(LocalDataStore.getInstance().getIpUrl(), value);
            int code = response.code();
            if (code == 200) {
                dataStates = 0;
                LogUtil.info("tj-dnstatistics", "ip send success!,data_states set 0");
            } else {
                LogUtil.info("tj-dnstatistics", "ip send fail,data_states set 0, code: " + code + " ,msg: " + response.message());
                dataStates = 0;
                reinsertFailedData(dataArray);
            }
        } catch (Throwable throwable) {
            dataStates = 0;
            throwable.printStackTrace();
            LogUtil.info("tj-dnstatistics", "ipDomainSend Throwable: " + throwable);
            reinsertFailedData(dataArray);
        }
    }


    /**
     * Returns true to mean "do not send now". The checks run in this order: batch in flight, no
     * network, time not ready, device ids missing, database not initialised.
     */
    public boolean checkSendCondition(){
        if (dataStates == 1) {
            LogUtil.info("tj-dnstatistics", " data_states = 1,->return");
            return true;
        }
        if (!LocalDataStore.getInstance().isNetworkAvailable(StatisticsManager.getInstance().context)) {
            LogUtil.info("tj-dnstatistics", " network is error,->return ");
            return true;
        }

        if (!TimeHelper.getInstance().dataStatus) {
            // Starts time initialisation and skips this cycle; a later call can pass once
            // dataStatus turns true.
            TimeHelper.getInstance().init();
            LogUtil.info("tj-dnstatistics", " ntp time is false,->return ");
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long initTime = InitTimeHolder.getInstance().initTime;

        // While initTime is 0, both the umid and the Android id must be present before anything is
        // sent.
        if (initTime == 0 && (TextUtils.isEmpty(DeviceIdentity.get().getAndroidId()) || TextUtils.isEmpty(DeviceIdentity.get().getUmid()))) {
            LogUtil.info("tj-dnstatistics", " initTime: " + initTime + " ,umid or android_id is null,->return");
            return true;
        }
        // Example: initTime 1000 and now 50000 gives 49000 ≤ 60000, so missing ids still block. At
        // now 70000 the gap is 69000, and the batch goes out even without the ids.
        if (((currentTime - initTime) <= (60 * 1000)) && (TextUtils.isEmpty(DeviceIdentity.get().getAndroidId()) || TextUtils.isEmpty(DeviceIdentity.get().getUmid()))) {
            LogUtil.info("tj-dnstatistics", " within 60 seconds ,umid or android_id is null,->return");
            return true;
        }

        if (dbHelper == null) {
            LogUtil.info("tj-dnstatistics", " databaseHelper is null,->return ");
            return true;
        }
        return  false;

    }



    /**
     * Each of groupid, planid and creativeid is stored only while its key is still empty, so the
     * first non-empty value from any response wins and later values are ignored.
     */
    public void saveKeyBehaviorParams(JSONObject json){
        LogUtil.info("tj-dnstatistics", " keyBehaviorParameter.");
        String groupid = json.optString("groupid");
        if (TextUtils.isEmpty(MmkvUtil.getString(MmkvKeys.GROUP_ID_KEY, ""))) {
            if (!TextUtils.isEmpty(groupid)) {
                MmkvUtil.putString(MmkvKeys.GROUP_ID_KEY, groupid);
                LogUtil.info("tj-dnstatistics", " mmkv put groupid: " + groupid);
            }
        }
        String planid = json.optString("planid");
        if (TextUtils.isEmpty(MmkvUtil.getString(MmkvKeys.PLAN_ID_KEY, ""))) {
            if (!TextUtils.isEmpty(planid)) {
                MmkvUtil.putString(MmkvKeys.PLAN_ID_KEY, planid);
                LogUtil.info("tj-dnstatistics", " mmkv put planid: " + planid);
            }
        }
        String creativeid = json.optString("creativeid");
        if (TextUtils.isEmpty(MmkvUtil.getString(MmkvKeys.CREATIVE_ID_KEY, ""))) {
            if (!TextUtils.isEmpty(creativeid)) {
                MmkvUtil.putString(MmkvKeys.CREATIVE_ID_KEY, creativeid);
                LogUtil.info("tj-dnstatistics", " mmkv put creativeid: " + creativeid);
            }
        }

        // The buy channel is applied only when both "channel" and "campaginId" are non-empty and
        // it has not been set yet, along with the two markers written beside it.
        if (!LocalDataStore.getInstance().isBuyChannelSet()) {
            String channel = json.optString("channel");
            String campaignId = json.optString("campaginId");
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(campaignId)) {
                MmkvUtil.putInt("wb_channel_got", 1);
                CoreManager.instance().setBuyChannel(channel, campaignId, 0);
                MmkvUtil.putBoolean("mmkv_is_set_buychannel", true);
                LogUtil.info("tj-dnstatistics", " mmkv put campaginId : " + campaignId + " ,channel: " + channel);
            }
        }

    }

    /**
     * synchronized together with the dataStates flag, so only one batch is prepared and in flight
     * at a time; a second call returns early from checkSendCondition.
     */
    public synchronized void queryAndSend() {
        if (checkSendCondition()){
            return;
        }
        // Set before the runnable is posted, so a call arriving before the background work starts
        // is already rejected.
        dataStates = 1;

        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StringBuffer ids = new StringBuffer();
                // Set once the rows are deleted; the catch writes it back when the send throws.
                JSONArray deletedArray = null;
                Cursor cursor = null;
                try {
                    cursor = dbHelper.getWritableDatabase().rawQuery("SELECT id,event_key,event_values FROM "
                        + "dn_statistics ORDER BY id ASC LIMIT " + LocalDataStore.getInstance().getQueryLimit(), null);
                    int dataCount = cursor.getCount();
                    if (dataCount == 0) {
                        cursor.close();
                        dataStates = 0;
                        LogUtil.info("tj-dnstatistics"," current not data, data_states set 0.");
                        return;
                    }

                    // buildFields must already hold an "events" array, because getJSONArray throws
                    // otherwise. Nothing has been deleted at that point, so the catch only clears
                    // the flag and the rows stay queued.
                    JSONObject buildFields = StatFieldBuilder.getInstance().buildFields();
                    buildFields.put("umid",DeviceIdentity.get().getUmid());
                    buildFields.put("android_id",DeviceIdentity.get().getAndroidId());
                    buildFields.put("timestamp", TimeHelper.getInstance().getCurrentDate().getTime());
                    buildFields.put("eventsize",dataCount);
                    JSONArray dataArray = buildFields.getJSONArray("events");

                    // Each row contributes its normalised JSON to the envelope and its id to the
                    // delete list. The key column is read but not sent.
                    while (cursor.moveToNext()){
                        int id = cursor.getInt(cursor.getColumnIndex("id"));

                        String data = cursor.getString(cursor.getColumnIndex("event_values"));
                        dataArray.put(checkData(data));
                        ids.append(id + ",");
                    }
                    cursor.close();
                    // Example: ids 3, 4, 5 build "3,4,5,", and trimming the trailing comma leaves
                    // "3,4,5" for the IN clause. The list is never empty here because a zero count
                    // returned earlier.
                    if (ids.length() >0){
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    // The rows leave the table before the upload. From here on, dataArray is the
                    // only copy, and it is what reinsertFailedData writes back when the fallback
                    // endpoint fails or the send throws.
                    delete(ids.toString());
                    deletedArray = dataArray;

                    String data = buildFields.toString();
                    LogUtil.info("tj-dnstatistics","send data: "+data);
                    byte[] value = LocalDataStore.getInstance().encodeData(data);
                    String httpsUrl = LocalDataStore.getInstance().getHttpsUrl();
                    HttpResponse response = NetClient.getInstance().post(httpsUrl, value);
                    String body = response.getBody();
                    LogUtil.info("tj-dnstatistics", "https url: " + httpsUrl + " ,body: " + body);
                    // Primary success needs HTTP 200 and also errCode 200 in the JSON body; either
                    // mismatch hands the batch to the IP fallback.
                    if ("200".equals("" + response.getCode())) {
                        JSONObject jsonObject = new JSONObject(body);
                        int errCode = jsonObject.optInt("errCode");
                        String errMsg = jsonObject.optString("errMsg");

                        if (errCode == 200) {
                            saveKeyBehaviorParams(jsonObject);
                            dataStates = 0;
                            LogUtil.info("tj-dnstatistics", "end succes! data_states set 0,code: " + errCode + " msg: " + errMsg);
                        } else {
                            ipDomainSend(value, dataArray);
                        }
                    } else {
                        ipDomainSend(value, dataArray);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    dataStates = 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    LogUtil.error("tj-dnstatistics", "queryAndSend Throwable: " + throwable);
                    // A null deletedArray means the failure happened before the delete, so the
                    // rows are still in the table and nothing is written back.
                    if (deletedArray != null) {
                        reinsertFailedData(deletedArray);
                    }
                }
            }
        });

    }

    /**
     * Sends one event at once, skipping the table. A non-200 HTTP code or errCode, or a thrown
     * exception, stores it for the next batch.
     */
    public void realtimeReport(final String eventKey,final Map<String,Object> eventMap){
        // Runs without checkSendCondition and without touching dataStates, so it can overlap a
        // batch upload.
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject buildFields = StatFieldBuilder.getInstance().buildFields();
                    buildFields.put("umid",DeviceIdentity.get().getUmid());
                    buildFields.put("android_id",DeviceIdentity.get().getAndroidId());
                    buildFields.put("timestamp", TimeHelper.getInstance().getCurrentDate().getTime());
                    // Always one event, recorded here as the string "1" rather than a number.
                    buildFields.put("eventsize", "1");
                    // The map becomes the single element of the same events array used by batch
                    // uploads.
                    buildFields.getJSONArray("events").put(new JSONObject(eventMap));
                    String data = buildFields.toString();
                    LogUtil.info("tj-dnstatistics", "实时上报,data: " + data);
                    byte[] value = LocalDataStore.getInstance().encodeData(data);
                    String httpsUrl = LocalDataStore.getInstance().getHttpsUrl();
                    HttpResponse response = NetClient.getInstance().post(httpsUrl, value);
                    String body = response.getBody();
                    LogUtil.info("tj-dnstatistics", "https url: " + httpsUrl + " ,body: " + body);
                    if ("200".equals("" + response.getCode())) {
                        JSONObject jsonObject = new JSONObject(body);
                        int errCode = jsonObject.optInt("errCode");
                        String errMsg = jsonObject.optString("errMsg");
                        if (errCode == 200) {
                            LogUtil.info("tj-dnstatistics", "实时上报success!,code: " + errCode + " msg: " + errMsg);
                        }else {
                            // Queued under the caller's own event key. Without data_status or
                            // elapsed_real_time in the map, checkData later sends it with its
                            // fields unchanged.
                            DnEventStore.getInstance().insertEvent(eventKey,new JSONObject(eventMap).toString());
                            LogUtil.info("tj-dnstatistics", "实时上报failure! 加入入数据库队列,code: " + errCode + " msg: " + errMsg);
                        }

                    } else {
                        DnEventStore.getInstance().insertEvent(eventKey,new JSONObject(eventMap).toString());
                        LogUtil.info("tj-dnstatistics", "实时上报failure, 加入数据库队列!");
                    }
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    LogUtil.info("tj-dnstatistics", "realtTimeReporting throwable: " + throwable);
                    DnEventStore.getInstance().insertEvent(eventKey,new JSONObject(eventMap).toString());
                }
            }
        });
    }


    /**
     * Values are bound as arguments rather than spliced into the SQL. With no helper the event is
     * dropped after logging.
     */
    public void insertEvent(String event_key,String event_values){
        LogUtil.info("tj-dnstatistics","save: "+event_key);
        if (dbHelper == null) {
            LogUtil.info("tj-dnstatistics","save event data to DB error or databaseHelper is null");
            return;
        }
        try {
            dbHelper.getWritableDatabase().execSQL("INSERT INTO dn_statistics(event_key,event_values) VALUES(?,?)", new String[]{event_key,event_values});
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.error("tj-dnstatistics",throwable.getMessage());
        }
    }



    /**
     * Every element is stored under the key "send_fail". A bad element stops the loop, and the
     * elements before it remain inserted.
     */
    public void reinsertFailedData(JSONArray dataArray) {
        LogUtil.info("tj-dnstatistics", " insert the previously failed data into the database again.");
        try {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject failedJson = dataArray.getJSONObject(i);
                insertEvent("send_fail", failedJson.toString());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.info("tj-dnstatistics", "sendFailedInsertHistoricalData Throwable: " + throwable);
        }
    }

}
