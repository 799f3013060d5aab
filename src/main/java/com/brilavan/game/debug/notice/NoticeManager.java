/*
 * Shows server-configured login notices one at a time in dialogs. showNextNotice first calls
 * parseNotices, which fills the notices map keyed by noticeId and the indexs array sorted from
 * highest to lowest; each call then takes the highest remaining index, removes that notice, and
 * lets its popType and the counters stored through MmkvUtil decide whether to show it after a
 * one-second delay or skip straight to the next. showNotice reports the display and builds a
 * dialog whose button either exits the app or calls showNextNotice again, so the chain runs until
 * no notice remains.
 */
package com.brilavan.game.debug.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.core.CoreManager;
import app.sdk.view.NativeViewFactory;
import app.res.ids.PrimaryIds;
import app.res.ids.SecondaryIds;
import app.res.ids.SingleIds;
import app.sdk.res.game.ids.ViewIds;
import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.sdk.plugin.ReportHook;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.thread.ThreadManager;
import com.brilavan.core.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {
    /**
     * Created on the first getInstance call; all parsing and chain state below lives on this one
     * object.
     */
    private static NoticeManager instance = null;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    /**
     * The dialog most recently built; showNextNotice dismisses it before choosing the next notice.
     */
    private Dialog dialog;

    private static String TAG = "Notice";

    /**
     * Keyed by noticeId, and each notice is removed once chosen, so the map shrinks as the chain
     * runs.
     */
    private HashMap<String, NoticeInfo> notices = new HashMap<String, NoticeInfo>();

    private Object[] indexss;
    /**
     * Remaining indexes, highest first; showNextNotice drops the head and rebuilds this array on
     * each call.
     */
    private Integer[] indexs;
    /**
     * Filled during parsing, then replaced in each showNextNotice call by a copy of indexs.
     */
    private List<Integer> indexList = new ArrayList<>();
    /**
     * The notice chosen by the latest showNextNotice call; the posted runnables read this field
     * when they run.
     */
    private NoticeInfo noticeSts;

    /**
     * Set after the first parse attempt, even when the config was empty or invalid, so
     * parseNotices does its work only once.
     */
    private boolean inited;

    /**
     * On API 21 and up, finishes and removes every task of this app, then finishes the current
     * activity and ends the process with System.exit(0).
     */
    private void exitApp() {
        Activity activity = CoreManager.instance().getCurrentActivity();
        // The current activity is used as a context here, before the null check below, so one must
        // exist when this runs.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> list = am.getAppTasks();
            if (list != null) {
                for (ActivityManager.AppTask appTask : list) {
                    LogUtil.info(TAG, "appTasks item =" + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        System.exit(0);
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }


    /**
     * Expects {"data":{"loginNotice":[...]}}; the contains check matches the word anywhere in the
     * serialized JSON, after which data and the array are read with the opt methods.
     */
    private void parseNotices(String notice) {
        if (!inited) {
            if (!TextUtils.isEmpty(notice)) {
                try {
                    JSONObject noticeObject = new JSONObject(notice);
                    if (noticeObject.toString().contains("loginNotice")) {
                        JSONObject data = noticeObject.optJSONObject("data");

                        JSONArray loginNoticeArray = data.optJSONArray("loginNotice");
                        LogUtil.info(TAG, " loginNoticeArray.length()  = " + loginNoticeArray.length());
                        for (int i = 0; i < loginNoticeArray.length(); i++) {//遍历JSONArray
                            NoticeInfo info = new NoticeInfo();
                            JSONObject obj = loginNoticeArray.optJSONObject(i);
                            // Missing fields take defaults: id "0", empty content, the title 公告,
                            // index 0, popType 1001 and actionType 1; numbers are parsed from
                            // strings, so a non-numeric value throws NumberFormatException, which
                            // the JSONException catch does not handle.
                            info.setNoticeId(obj.optString("noticeId", "0"));
                            info.setContent(obj.optString("content", ""));
                            info.setTitle(obj.optString("title", "公告"));
                            info.setIndex(Integer.parseInt(obj.optString("index", "0")));
                            int popType = Integer.parseInt(obj.optString("popType", "1001"));
                            info.setPopType(popType);
                            if (popType == 1003) {//1003为一定次数 需要设置次数
                                info.setPopTimes(Integer.parseInt(obj.optString("popTimes", "0")));
                            }
                            info.setActionType(Integer.parseInt(obj.optString("actionType", "1")));
                            notices.put(obj.optString("noticeId", "0"), info);
                            // Every entry adds its index, even one whose id replaced an earlier
                            // map entry, so indexs can hold more values than notices has keys.
                            indexList.add(Integer.parseInt(obj.optString("index", "0")));
                        }
                        // toArray yields Object[], converted to Integer[] for sorting and for the
                        // later Arrays.asList copy.
                        indexss = indexList.toArray();
                        indexs = toIntegerArray(indexss);
                        LogUtil.info(TAG, "indexss.length +" + indexss.length + "--indexs.length-" + indexs.length);
                        // Swaps whenever a later value is larger, leaving indexs in descending
                        // order; for example [2, 5, 3] becomes [5, 2, 3] and then [5, 3, 2].
                        for (int i = 0; i < indexs.length - 1; i++) {
                            for (int j = i + 1; j < indexs.length; j++) {
                                if (indexs[i] < indexs[j]) {
                                    int tempIndex = indexs[i];
                                    indexs[i] = indexs[j];
                                    indexs[j] = tempIndex;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            inited = true;
        }
    }

    /**
     * 公告显示上报
     */
    public static void logNoticeShow(Context context, HashMap<String, String> ext) {
        // Sends a "notice_pop" event with the given extras only when a ReportHook is registered;
        // otherwise nothing is reported.
        ReportHook reportHook = ServiceRegistry.reportHook;
        if (reportHook != null) {
            reportHook.report(context, "notice_pop", ext);
        }
    }


    /**
     * Casts each element, so every value must be an Integer or a ClassCastException is thrown; an
     * empty input gives an empty array.
     */
    public Integer[] toIntegerArray(Object[] values) {
        Integer[] integers = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            integers[i] = (Integer) values[i];
        }
        return integers;
    }

    /**
     * True only when the config mentions loginNotice and the notices map still has entries; since
     * chosen notices leave the map, this turns false once the last one is taken, and it relies on
     * parseNotices having run.
     */
    public boolean hasNotices(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            try {
                JSONObject noticeObject = new JSONObject(notice);
                if (noticeObject.toString().contains("loginNotice")) {
                    return !notices.isEmpty();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.debug(TAG, "公告没有配置");
            return false;
        }
        return false;
    }

    /**
     * Needs a current activity that is neither finishing nor destroyed and API 17 or higher;
     * otherwise it returns without reporting or showing anything.
     */
    public void showNotice(NoticeInfo noticeInfo, String notice) {
        Activity activity = CoreManager.instance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API限制，小于17的系统此特性不可用
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A finishing or destroyed activity cannot host a new dialog window, so the notice is
            // dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // The display is reported before the dialog is built, always with notice_type "0".
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("notice_id", noticeInfo.getNoticeId());
        ext.put("notice_type", "0");
        logNoticeShow(activity, ext);
        NativeViewFactory.getInstance().prepareActivity(activity);
        dialog = new Dialog(activity, SingleIds.STYLE_NOTICE_DIALOG);
        // Neither back press nor an outside touch closes it, so the button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout noticeView;

        // Layout mode 0 uses the standard notice layout; any other mode uses the wide one.
        if (NativeViewFactory.getInstance().getLayoutMode() == 0) {
            noticeView = (RelativeLayout) activity.getLayoutInflater().inflate(PrimaryIds.LAYOUT_NOTICE, null);
        } else {
            noticeView = (RelativeLayout) activity.getLayoutInflater().inflate(PrimaryIds.LAYOUT_NOTICE_WIDE, null);
        }

        titleView = noticeView.findViewById(ViewIds.ID_TITLE);
        contentView = noticeView.findViewById(ViewIds.ID_CONTENT);
        confirmButton = noticeView.findViewById(ViewIds.ID_CONFIRM_BUTTON);
        titleView.setText(noticeInfo.getTitle());
        contentView.setText(noticeInfo.getContent());
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Any actionType other than 1 or 2 keeps the button text from the layout, and a click then
        // only closes the dialog.
        if (noticeInfo.getActionType() == 1) {
            confirmButton.setText(SecondaryIds.STRING_NOTICE_EXIT);
        } else if (noticeInfo.getActionType() == 2) {
            confirmButton.setText(SecondaryIds.STRING_NOTICE_NEXT);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noticeInfo.getActionType() == 1) {
                    //退出游戏；
                    exitApp();
                } else if (noticeInfo.getActionType() == 2) {
                    //继续接口下一个公告
                    showNextNotice(notice);
                }
                // Closes the dialog after action 2 or any other value; after action 1 the process
                // has already ended through System.exit.
                dialog.cancel();
            }
        });

        dialog.setContentView(noticeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout llDialogContainer = noticeView.findViewById(ViewIds.ID_CONTAINER);

        // Full width and content height, centered in the dialog's root layout.
        RelativeLayout.LayoutParams resizedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        resizedLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        resizedLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        llDialogContainer.setLayoutParams(resizedLayoutParams);

        dialog.show();
    }

    /**
     * Each call consumes one index, so repeated calls walk the notices from highest to lowest
     * index; when hasNotices is false or no index remains it does nothing beyond dismissing the
     * dialog.
     */
    public void showNextNotice(String notice) {
        if (dialog != null) {
            dialog.dismiss();
        }

        parseNotices(notice);
        if (hasNotices(notice)) {

            if (indexs.length > 0) {
                indexList = new ArrayList<Integer>(Arrays.asList(indexs));
                noticeSts = null;
                // Picks the notice whose index equals the head; if several share it, the last one
                // met in HashMap iteration order is chosen.
                for (Map.Entry<String, NoticeInfo> e : notices.entrySet()) {
                    if (e.getValue().getIndex() == indexList.get(0)) {
                        noticeSts = e.getValue();
                    }
                }
                LogUtil.info(TAG, " indexList11 =" + indexList);
                // The head index and the chosen notice are removed before the popType check, so
                // each is considered at most once by this manager, even when it is skipped.
                indexList.remove(0);
                if (noticeSts != null) {
                    notices.remove(noticeSts.getNoticeId());
                }
                indexs = toIntegerArray(indexList.toArray());
                LogUtil.info(TAG, " indexs =" + indexs);

                if (noticeSts != null) {
                    LogUtil.info(TAG, "noticeSts id :" + noticeSts.getNoticeId() + "--noticeSts popType :" + noticeSts.getPopType());
                    // The popType decision runs on ThreadManager; the dialog itself is shown
                    // through ThreadUtils after 1000 ms.
                    ThreadManager.getInstance().post(
                            new Runnable() {
                                @Override
                                public void run() {

                                    switch (noticeSts.getPopType()) {
                                        case 1001://一次性
                                            // The flag is saved before the delayed display runs,
                                            // and a notice already flagged is skipped in favor of
                                            // the next one.
                                            boolean isShowed = MmkvUtil.getBoolean(TAG, "isNoticeShowed" + noticeSts.getNoticeId(), false);
                                            if (!isShowed) {
                                                MmkvUtil.putBoolean(TAG, "isNoticeShowed" + noticeSts.getNoticeId(), true);
                                                ThreadUtils.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showNotice(noticeSts, notice);
                                                            }
                                                        },
                                                        1000);
                                            } else {
                                                showNextNotice(notice);
                                            }
                                            break;
                                        case 1002://每天
                                            // Stores the day of year; for example a stored 45 and
                                            // today 46 shows the notice and saves 46, while a
                                            // second call on day 46 skips it.
                                            int todayFlag = MmkvUtil.getInt(TAG, "today" + noticeSts.getNoticeId(), -1);
                                            Calendar calendar = Calendar.getInstance();
                                            int day = calendar.get(Calendar.DAY_OF_YEAR);
                                            if (todayFlag == -1 || todayFlag != day) {
                                                MmkvUtil.putInt(TAG, "today" + noticeSts.getNoticeId(), day);
                                                LogUtil.info(TAG, "次數：" + MmkvUtil.getInt(TAG, "popTimes", 0));
                                                ThreadUtils.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showNotice(noticeSts, notice);
                                                            }
                                                        },
                                                        1000);
                                            } else {
                                                showNextNotice(notice);
                                            }
                                            break;
                                        case 1003:
                                            // Per-notice counter: with popTimes 3 the notice shows
                                            // while the count is 0, 1 and 2, saving 1, 2 and 3,
                                            // and is skipped afterwards; with popTimes 0 it never
                                            // shows.
                                            int num = MmkvUtil.getInt(TAG, "popTimes" + noticeSts.getNoticeId(), 0);
                                            if (num < noticeSts.getPopTimes()) {//一定次数
                                                num++;
                                                MmkvUtil.putInt(TAG, "popTimes" + noticeSts.getNoticeId(), num);
                                                LogUtil.info(TAG, "次數：" + MmkvUtil.getInt(TAG, "popTimes" + noticeSts.getNoticeId(), 0));
                                                ThreadUtils.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showNotice(noticeSts, notice);
                                                            }
                                                        },
                                                        1000);
                                            } else {
                                                showNextNotice(notice);
                                            }
                                            break;
                                        // Any other popType shows nothing and does not move on to
                                        // the next notice, so the chain stops here.
                                        default:
                                            break;
                                    }
                                }
                            }
                    );
                } else {
                    // A notice whose id another notice took has no entry left; its index is skipped.
                    showNextNotice(notice);
                }

            }
        }

    }
}
