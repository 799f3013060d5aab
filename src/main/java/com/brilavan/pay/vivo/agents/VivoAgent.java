/*
 * Connects the host payment framework to the vivo union SDK. On init it sets up privacy consent,
 * channel lookup, the SDK hooks, login and pay callbacks, and the exit handling, then loads the
 * fee table. A background account check calls tryLogin, which opens the login screen and retries
 * after 15 seconds if no login callback has come. A payment is signed and sent to the SDK once a
 * saved openId exists; if none exists, login runs first. Results reach onPayFinish through the pay
 * callback, onActivityResult or the resume fallback, and recovered missing orders are matched to
 * fee items by price.
 */
package com.brilavan.pay.vivo.agents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.sdk.core.CoreManager;
import app.sdk.view.NativeViewFactory;
import app.pay.callback.PayResultListener;

import com.qq.e.base.IInApp;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.common.sdk.callback.login.VivoAccountListener;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ProcessUtil;
import com.brilavan.core.common.utils.SdkUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.bean.ConsumeResult;
import com.brilavan.pay.bean.OrderInfo;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.manager.PayChannel;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayOrderManager;
import com.brilavan.pay.manager.PayCore;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.vivo.AccountRunnable;
import com.brilavan.pay.vivo.HookUtils;
import com.brilavan.pay.vivo.LoginCancelDialog;
import com.brilavan.pay.vivo.VivoSignUtils;
import com.brilavan.pay.vivo.callback.LoginCancelDialogListener;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.tj.TJManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lib.game.login.helper.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAgent extends PayChannel {

    public final static String PAYFILE = "feedata_vivo.xml";
    public final static int PAYATTR = 3;
    public final static int PAYTYPE = 107;
    public final static String TAG = "pay-vv";
    /**
     * True while a payment is in flight and no result has been reported yet; onResume uses it to
     * report -2 when the app comes back with no result, and onPayFinish clears it.
     */
    private Boolean mPayStates = false;
    private PayInfo mPayParams = null;
    //是否通过查询调单接口回调
    private boolean queryFromOrder = false;

    /**
     * Counts onResume calls so that the missing-order query is scheduled only on the first resume.
     */
    private int onResumeTime = 0;

    /**
     * Set when startPay has to send the user to login first; the login-success callback clears it
     * and restarts the payment with the saved PayInfo.
     */
    private boolean isLoginSuccessPay;

    private ScheduledExecutorService mLooperExecute = Executors.newScheduledThreadPool(1);

    /**
     * Polled every 200 ms by mLoginExecutor; when it fires its LoginListener, tryLogin runs, and
     * mMmcListener marks on it that the main-channel callback has arrived.
     */
    private AccountRunnable mAccountRunnable = new AccountRunnable();
    private ScheduledExecutorService mLoginExecutor = Executors.newScheduledThreadPool(1);
    private LoginCancelDialog mLoginCancelDialog;
    /**
     * Set by both the login-success and login-cancel callbacks; the 15-second retry in tryLogin
     * checks it to decide whether to call login again.
     */
    private boolean isReceivedLoginCallback;

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public boolean init(Context ctx) {
        // A context that is not an IInApp gets only the fee table loaded, with none of the SDK,
        // login or exit setup below.
        if (!(ctx instanceof IInApp)) {
            if (initFeeInfo(ctx)) {
                onInitFinish();
                return true;
            }
            return false;
        }
        // The SDK setup runs once per agent; later calls return true without repeating it or
        // reloading the fee table.
        if (isInited()) {
            return true;
        }
        // The flag is raised before the setup steps, so a call made while setup is still running
        // returns early instead of registering the listeners twice.
        mIsInited = true;
        // 初始化登录......
        isLoginSuccessPay = false;

        LogUtil.i(TAG, "agent init");
        // mConsumeCallback gets consume results from the order manager and reports the matching
        // vivo transaction as complete.
        PayOrderManager.getInstance().addResultListener(mConsumeCallback);
        //hook点
        HookUtils.hookActivityStart(CoreManager.instance().getActivity());
        //隐私协议检测
        boolean userAgreed = VivoInit.getInstance().isUserAgreed();
        LogUtil.i(TAG, "vivo agent isUserAgreed = " + userAgreed);
        // If the framework-side consent is not recorded, the SDK is still told that privacy was
        // agreed before any other SDK call below.
        if (!userAgreed) {
            VivoUnionSDK.onPrivacyAgreed(CoreManager.instance().getContext());
        }
        //获取渠道信息
        getChannelInfo();
        //初始化sdk
        initSDK(CoreManager.instance().getApplication());
        //注册登录支付成功回调
        registerLoginPayCallback();
        //注册是否是主渠道回调
        initLoginCallback();
        //退出处理
        registerExit();
        // The fee table is loaded after the SDK setup; the miss-order handler registered in
        // initSDK reads its items later to map recovered orders to fee entries.
        if (initFeeInfo(ctx)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    private void initLoginCallback() {
        CoreManager.instance().addResultCallback(mMmcListener);

        // Runs mAccountRunnable right away and then every 200 ms; the future is given to the
        // runnable so it can hold the handle to its own schedule.
        ScheduledFuture future = mLoginExecutor.scheduleWithFixedDelay(mAccountRunnable, 0, 200, TimeUnit.MILLISECONDS);
        mAccountRunnable.setFuture(future);
        mAccountRunnable.setLoginListener(new AccountRunnable.LoginListener() {
            @Override
            public void onResult() {
                tryLogin();
            }
        });
    }

    /**
     * Fires when the core manager delivers a result, whatever the code, and only marks on the
     * account runnable that the main-channel answer was received.
     */
    private CoreManager.ResultCallback mMmcListener = new CoreManager.ResultCallback() {
        @Override
        public void onResult(int resultCode) {
            LogUtil.i(TAG, "mMmcListener onResult");
            //判断是否为主渠道
            mAccountRunnable.setReceiveMMCChanel(true);
        }
    };

    private void tryLogin() {
        Context context = CoreManager.instance().getContext();
        // Login is only started from the main process, so other processes of the app never show
        // the login UI.
        if (!ProcessUtil.isMainProcess(context)) {
            LogUtil.i(TAG, "tryLogin not main reture");
            return;
        }
        // Login is skipped unless the current context is the open activity or the launcher
        // activity, for example when the app is brought back by another entry point.
        if (isReloadApplication(CoreManager.instance().getContext())) {
            LogUtil.i(TAG, "trylogin reloadapplication reture");
            return;
        }

        // With login turned off nothing happens, and no retry is scheduled.
        boolean loginOpen = LoginHelper.isLoginOpen();
        LogUtil.d(TAG, "tryLogin loginOpen = " + loginOpen);
        if (loginOpen) {
            LogUtil.i(TAG, "-track app_login_ui_pop");
            TJManager.getInstance().event(CoreManager.instance().getContext(), "app_login_ui_pop");
            VivoUnionSDK.login(CoreManager.instance().getActivity());
            //15秒内没有收到登录回调则再次调用登录
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 如果没有收到登陆回掉
                    if (!isReceivedLoginCallback) {
                        LogUtil.i(TAG, "sed delay login ");
                        VivoUnionSDK.login(CoreManager.instance().getActivity());
                    }
                }
            }, 15000L);
        }
    }

    private void registerExit() {
        PayCore.getInstance().setExitCallback(new Runnable() {
            @Override
            public void run() {
                // The exit callback ends the app hard: it kills its own process, then calls
                // System.exit as a second step.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }


    //监听是否是被重新拉起
    private boolean isReloadApplication(Context context) {
        // Compares the full class name of the given context with the configured open activity and
        // with the launcher activity from the package manager.
        String openActivity = NativeViewFactory.getInstance().getOpenActivity();
        String launchName = getLaunchName(context);
        String simpleName = "";
        if (context != null) {
            simpleName = context.getClass().getName();
        }
        LogUtil.i(TAG, "isRestart: openActivity = " + openActivity + " simpleName = " + simpleName
                + " launchName = " + launchName);
        boolean isLaunchActivity = false;
        if (openActivity.equals(simpleName) || launchName.equals(simpleName)) {
            isLaunchActivity = true;
        }
        LogUtil.i(TAG, "isReloadApplication: " + isLaunchActivity);
        // The result is inverted: true means the context is neither of the two entry activities,
        // which tryLogin treats as a relaunch and skips login.
        return !isLaunchActivity;
    }

    /**
     * Returns null for a null context or when the package info cannot be read; otherwise it
     * returns the first launcher activity found for this package.
     */
    private String getLaunchName(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo != null) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN,
                    null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            // Logs every launcher activity found; the method then takes the first entry of a fresh
            // iterator, not the last one logged.
            Iterator<ResolveInfo> it = resolveinfoList.iterator();
            while (it.hasNext()) {
                final ResolveInfo resolveinfo = it.next();
                LogUtil.i(TAG, "resolveInfo:" + resolveinfo);
            }
            ResolveInfo resolveInfo = resolveinfoList.iterator().next();

            if (resolveInfo != null) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    //保存用户openID
    private void saveOpenId(String openId) {
        // Stored in MMKV under "vivo_openid", so it outlives the process; startPay and
        // queryMissOrder read it back, and an empty value means no login yet.
        MmkvUtil.putString("vivo_openid", openId);
    }

    private String getOpenId() {
        return MmkvUtil.getString("vivo_openid", "");
    }

    /**
     * The success callback feeds trackUserInfo; on failure nothing is tracked.
     */
    private void getRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(CoreManager.instance().getActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                LogUtil.i(TAG, "getRealNameInfo b = " + isRealName + " i = " + age);
                trackUserInfo(isRealName, age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }

    /**
     * Sends app_userinfo_post with realname and adult states, where "1" means yes, "0" means no
     * while login is enabled, and "-1" means unknown or not reported.
     */
    private void trackUserInfo(boolean isRealName, int age) {
        boolean loginOpen = LoginHelper.isLoginOpen();
        String appRealNameState = "-1";
        if (isRealName) {
            appRealNameState = "1";
        } else {
            // realName
            if (loginOpen) {
                LogUtil.i(TAG, "-track app_realname_pop");
                TJManager.getInstance().event(CoreManager.instance().getContext(), "app_realname_pop");
                appRealNameState = "0";
            }
        }

        String appAntiAdictionState = "-1";
        // Age cases: 25 gives "1"; 0 or a negative age gives "-1"; 15 gives "0" with an
        // app_antiaddiction_pop event when login is enabled, and "-1" when it is not.
        if (age >= 18) {
            appAntiAdictionState = "1";
        } else {
            if (age >= 18 || age <= 0) {
                appAntiAdictionState = "-1";
            } else if (loginOpen) {
                //未成年并且 支持登录
                HashMap<String, String> antiAdictionMap = new HashMap<>();
                antiAdictionMap.put("playable", "0");
                LogUtil.i(TAG, "-track app_antiaddiction_pop");
                TJManager.getInstance().event(CoreManager.instance().getContext(), "app_antiaddiction_pop", antiAdictionMap);
                appAntiAdictionState = "0";
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("realname", appRealNameState);
        map.put("adult", appAntiAdictionState);
        map.put("sex", "-1");
        // The age key is added only for a positive age, so an age of 0 sends the map with no age
        // entry.
        if (age > 0) {
            map.put("age", String.valueOf(age));
        }
        LogUtil.i(TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(CoreManager.instance().getContext(), "app_userinfo_post", map);
    }


    private void getChannelInfo() {
        // Runs once per install: the flag is stored when the SDK answers, so later inits return
        // here without asking again.
        boolean isTrack = MmkvUtil.getBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, false);
        LogUtil.i(TAG, "channel isTrack = " + isTrack);
        if (isTrack) {
            return;
        }
        LogUtil.i(TAG, "-track track_channel_get");
        TJManager.getInstance().event(CoreManager.instance().getContext(), "track_channel_get");
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                // The flag and raw string are saved before the empty check, so an empty answer
                // still counts as done and is never asked for again.
                MmkvUtil.putBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, true);
                MmkvUtil.putString(VivoApi.KEY_CHANNEL_RESULT, channelInfo);
                LogUtil.i(TAG, "channel info = " + channelInfo);
                // Only a non-empty answer is handed to VivoApi as channel source and tracked as
                // track_channel_result.
                if (TextUtils.isEmpty(channelInfo)) {
                    return;
                }
                VivoApi.getsInstance().setChannelSourceInfo(channelInfo);
                LogUtil.i(TAG, "-track track_channel_result");
                TJManager.getInstance().event(CoreManager.instance().getContext(), "track_channel_result");
            }
        });
    }

    private void initSDK(Context ctx) {
        SdkUtil.init(CoreManager.instance().getActivity());
        // The privilege callback opens the deep link built in privilege.
        PayCore.getInstance().setPrivilegeCallback(new Runnable() {
            @Override
            public void run() {
                privilege();
            }
        });
        // The SDK exit dialog has to be shown on the UI thread, so the exit callback hops to it
        // with runOnUiThread.
        PayCore.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "exit run");
                CoreManager.instance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(CoreManager.instance().getActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                LogUtil.i(TAG, "exit cancel");
                            }

                            @Override
                            public void onExitConfirm() {
                                // On confirm, the framework is told of the game exit first, and
                                // then LoginHelper closes the app; cancel only logs.
                                LogUtil.i(TAG, "exit confirm");
                                //游戏退出
                                PayCore.getInstance().onExitGame();
                                LoginHelper.exitApp(CoreManager.instance().getActivity());
                            }
                        });
                    }
                });
            }
        });
        // The miss-order handler is registered only after the SDK reports it is initialized, and
        // any Throwable from registering is logged, so init goes on without it.
        if (VivoInit.getInstance().isSdkInit()) {
            try {
                VivoUnionSDK.registerMissOrderEventHandler(ctx, new MissOrderEventHandler() {
                    @Override
                    public void process(List orders) {
                        LogUtil.i(TAG, "查询调单返回 orders = " + orders);
                        // Order list handling: entries that are null or have an empty price are
                        // skipped; each other order is matched to the first fee item whose integer
                        // price equals its parsed price, and a success is reported for that fee
                        // item.
                        if (null == orders || orders.size() == 0) {
                            return;
                        } else {
                            List transNos = new ArrayList();
                            for (int i = 0; i < orders.size(); i++) {
                                if (orders.get(i) != null) {
                                    LogUtil.i(TAG, "调单 item: " + ((OrderResultInfo) orders.get(i)).getCpOrderNumber());
                                    if (TextUtils.isEmpty(((OrderResultInfo) orders.get(i)).getProductPrice())) {
                                        continue;
                                    } else {
                                        for (FeeInfo.FeeItem f : mFeeInfo.getFeeItems()) {
                                            // Example: an order with productPrice "600" matches a
                                            // fee item with price 600, so a PayInfo with that
                                            // item's id, pay code, price and description is
                                            // reported with result 0.
                                            if (f.getPrice() == Integer.parseInt(((OrderResultInfo) orders.get(i)).getProductPrice())) {
                                                PayInfo info = new PayInfo();
                                                info.setPayId(f.getId());
                                                info.setPayCode(f.getPayCode());
                                                info.setPayPrice(f.getPrice());
                                                info.setPayDesc(f.getPayDesc());
                                                info.setPayResult(0);
                                                PayCore.getInstance().onPayResult(info);
                                                // 只补发一次，且只消单已补发的订单
                                                transNos.add(((OrderResultInfo) orders.get(i)).getTransNo());
                                                // The break keeps one success per order even when
                                                // several fee items share its price; orders with no
                                                // matching price are not added to transNos.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtil.i(TAG, "vivo 开始消单 = " + transNos.size());
                            // Only trans numbers that were re-delivered above are reported
                            // complete; unmatched orders stay pending on the SDK side.
                            VivoUnionSDK.reportOrderComplete(transNos, true);
                        }
                    }
                });
            } catch (Throwable e) {
                LogUtil.e(TAG, "vivo pay sdk registerMissOrderEventHandler error" + e);
            }
        }
    }

    /**
     * 注册登陆回调
     */
    private void registerLoginPayCallback() {

        Activity activity = CoreManager.instance().getActivity();

        VivoApi.getsInstance().registerLoginCallback(activity, new VivoAccountListener() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                // Marks the callback as received before anything else, so the 15-second retry in
                // tryLogin does not call login again.
                isReceivedLoginCallback = true;

                // app_login_succ is tracked only when both openId and authToken are present, but
                // the steps below run in every case and store whatever openId arrived.
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(authToken)) {
                    LogUtil.i(TAG, "-track app_login_succ");
                    TJManager.getInstance().event(CoreManager.instance().getContext(), "app_login_succ");
                }
                //获取用户实名信息接口
                getRealNameInfo();
                //保存我们的openid用于支付时直接使用
                saveOpenId(openId);
                //登录成功之后执行之前的支付动作
                if (isLoginSuccessPay) {
                    // The flag is cleared before restarting, so one login resumes at most one
                    // pending payment, and a fresh task is built from the current mPayParams.
                    isLoginSuccessPay = false;
                    new GetPrepayIdTask().startPay();
                }
            }

            @Override
            public void onVivoAccountLogout(int code) {

            }

            @Override
            public void onVivoAccountLoginCancel() {
                isReceivedLoginCallback = true;
                //弹出对话框
                if (mLoginCancelDialog == null) {
                    // The dialog is created on first cancel and reused later; the listener is
                    // added before each show.
                    mLoginCancelDialog = new LoginCancelDialog(CoreManager.instance().getContext());
                }
                mLoginCancelDialog.addLoginCancelListener(mLoginCancelDialogListener);
                mLoginCancelDialog.show();

            }
        });
    }

    private void privilege() {
        Activity activity = CoreManager.instance().getActivity();
        Intent intent = new Intent("android.intent.action.VIEW");
        // Builds a vivogame deep link carrying this app's package name both as the target and in
        // the t_from value, and starts it as a VIEW intent.
        intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName="
                + activity.getPackageName() + "&t_from=Privilege_" + activity.getPackageName()));
        intent.putExtra("privilege_start_uri", "game://fakegame.game.com");
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
        LogUtil.i(TAG, "支付 -- onActivityResult");

        // Only results with request code 10086 are handled; they carry a "pay_info" bundle with
        // the transaction number, a success flag, a message and a result code.
        if (requestCode == 10086) {
            Bundle payBundle = data.getBundleExtra("pay_info");
            String orderNo = payBundle.getString("transNo");
            boolean isSuccess = payBundle.getBoolean("pay_result");
            String payMsg = payBundle.getString("pay_msg");
            String payResultCode = payBundle.getString("result_code");

            if (isSuccess) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                onPayFinish(mPayParams);
                LogUtil.i(TAG, "支付成功 -- trans_no:" + orderNo);
            } else {
                // 6001 (用户取消)
                if ("6001".equals(payResultCode)) {
                    LogUtil.i(TAG, "取消支付 -- trans_no:" + orderNo);
                    // Codes follow the agent's convention: 0 success, 2 cancel (result code
                    // "6001"), 1 any other failure, each with a matching reason text.
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                } else {
                    LogUtil.i(TAG, "支付失败 -- trans_no:" + orderNo);
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                }
                onPayFinish(mPayParams);
            }

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //从vivo游戏中心拉起
        if (intent != null && "com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
            // The framework is told of a launch from the game center when the new intent's
            // "fromPackage" extra is exactly "com.vivo.game".
            PayCore.getInstance().onLaunchFromGameCenter();
        }
    }

    @Override
    public void pay(Activity activity, PayInfo params) {
        // Set before the init check; onPayFinish clears it again on the not-initialized path, and
        // in the normal path startPay sets it again.
        mPayStates = true;
        // Without init, -2 is reported at once and mPayParams is not replaced.
        if (!isInited()) {
            params.setPayResult(-2);
            onPayFinish(params);
            return;
        }
        // mPayParams is shared by the task, the callbacks and the resume fallback, so it must be
        // set before the task is built, because the task's constructor reads it.
        this.mPayParams = params;
        new GetPrepayIdTask().startPay();
    }


    private String genOrderNum() {
        // Builds the order id as 14-digit local time, the last 3 digits of the millisecond clock,
        // 4 random digits, then "_" prjid "_" imei, and "_" userdata if that is not empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long currentTimeMillis = System.currentTimeMillis();
        String in = String.valueOf(currentTimeMillis);
        // The last three digits of the epoch millis, e.g. 1700000000123 gives "123".
        String in2 = in.substring(in.length() - 3, in.length() - 0);
        String timeStr = format.format(new java.util.Date(currentTimeMillis));
        Random random = new Random();
        long randomtime = (long) random.nextInt();
        // The mask turns the random int into an unsigned value from 0 to 4294967295, and %04d pads
        // it to at least four digits, so 7 becomes "0007".
        String randomstr = String.format("%04d", randomtime & 0xFFFFFFFFL);
        String random_ext = "";
        if (randomstr != null) {
            int sz = randomstr.length();
            // Only the first four digits are kept, e.g. "3141592653" gives "3141".
            if (sz > 4) {
                sz = 4;
            }
            random_ext = randomstr.substring(0, sz);
        }
        String outString = timeStr + in2 + random_ext + "_";
        outString += Utils.get_prjid();
        outString += "_";
        outString += Utils.get_imei();
        if (!TextUtils.isEmpty(mPayParams.getUserdata())) {
            outString += "_";
            outString += mPayParams.getUserdata();
        }
        return outString;
    }

    @Override
    public void reportUserGameInfo(String id, String gameSvr, int zone, String zoneName, String nickName, String gameRole, int level, int power, String extra) {
        // Only the id, the zone as a string and the game server are passed on; the two remaining
        // role fields are empty, and the other parameters are not used.
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(id, zone + "", gameSvr, "", ""));
    }


    private class GetPrepayIdTask {

        /**
         * The app id, cp id and signing key are read from config each time a task is built, so a
         * config change takes effect on the next payment.
         */
        String appid = PayCore.getInstance().getConfigValue("wb_vivo_app_id");
        String cpid = PayCore.getInstance().getConfigValue("wb_vivo_cp_id");
        String cpkey = PayCore.getInstance().getConfigValue("wb_vivo_cp_key");

        String orderNumber;
        double price;
        String orderAmount;
        String orderTitle;
        String orderDesc;

        String vivoSignature;
        String vivoOrderNumber;

        private ProgressDialog dialog;


        public GetPrepayIdTask() {
            orderNumber = genOrderNum();
            // An id of 64 characters or more is cut to its first 60, e.g. a 70-character id keeps
            // characters 0 to 59; a 63-character id is left as it is.
            if (orderNumber.length() >= 64) {
                orderNumber = orderNumber.substring(0, 60);
            }
            // The pay price is treated as an integer in hundredths and turned into a two-decimal
            // string by getPrice before being parsed.
            String p = getPrice(mPayParams.getPayPrice());
            price = Double.parseDouble(p);
            orderAmount = mPayParams.getPayPrice() + "";
            orderTitle = mPayParams.getPayDesc();
            orderDesc = mPayParams.getPayDesc();
            vivoOrderNumber = null;
            vivoSignature = null;
        }

        /**
         * Examples: 5 gives "0.05", 50 gives "0.50", 1234 gives 12, then 3 and 4, as "12.34", and
         * 0 or a negative value gives "0".
         */
        private String getPrice(int price) {
            String val = "0";
            if (price > 0 && price < 10) {
                val = "0.0" + price;
            } else if (price >= 10 && price < 100) {
                val = "0." + price;
            } else if (price >= 100) {
                // Above 99 the hundreds, tenths and last digit are split and joined, e.g. 205
                // gives yuan 2, jiao 0, fen 5 and so "2.05".
                int yuan = price / 100;
                int jiao = (price % 100) / 10;
                int fen = price % 10;
                val = yuan + "." + jiao + fen;
            }
            return val;
        }


        public void startPay() {
            String openId = getOpenId();
            LogUtil.d(TAG, "openId=" + openId);
            // With no stored openId the payment waits for login; the login-success callback starts
            // a new task once the openId is saved.
            if (TextUtils.isEmpty(openId)) {
                LogUtil.d(TAG, "startPay VivoUnionSDK.login");
                // mPayStates is cleared so that returning from the login screen does not trigger
                // the -2 fallback in onResume.
                isLoginSuccessPay = true;
                // 登录界面不是支付界面，从登录返回时不按支付失败处理
                mPayStates = false;
                LogUtil.i(TAG, "-track app_login_ui_pop");
                TJManager.getInstance().event(CoreManager.instance().getContext(), "app_login_ui_pop");
                VivoUnionSDK.login(CoreManager.instance().getActivity());
                return;
            }
            mPayStates = true;
            // The progress dialog is dismissed in the delayed runnable, just before the SDK pay
            // call.
            dialog = ProgressDialog.show(CoreManager.instance().getContext(), "提示", "正在获取预支付订单...");
            // The notify URL is built from the host config with the path shown, and the same value
            // goes into both the signed map and the pay info.
            String notifyUrl = Utils.getHostUrl("p", "/vivo/pay/v3/callback");
            // The no-argument Handler binds to the calling thread's looper, so startPay has to be
            // called on a thread with a looper; the 500 ms delay lets the dialog show first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String openId = getOpenId();
                    // The signature is computed over this map, so it covers exactly these keys;
                    // the builder below is given the same values, and a change on one side needs
                    // the same change on the other.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("appId", appid);

                    params.put("cpOrderNumber", orderNumber);
                    params.put("orderAmount", mPayParams.getPayPrice() + "");
                    params.put("productDesc", mPayParams.getPayDesc());
                    params.put("productName", mPayParams.getPayDesc());
                    params.put("notifyUrl", notifyUrl);

                    JSONObject extObj = new JSONObject();
                    try {
                        extObj.put("appid", Utils.get_appid());
                        extObj.put("package", Utils.get_package_name());
                        extObj.put("orderid", mPayParams.getTradeId());
                        extObj.put("userdata", mPayParams.getUserdata());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("extInfo", extObj.toString());
                    LogUtil.i(TAG, "extInfo = " + extObj.toString());
                    // The signature is computed with the cp key from config, and the extInfo JSON
                    // string is signed exactly as it is sent.
                    vivoSignature = VivoSignUtils.getVivoSign(params, cpkey);
                    VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                    builder.setProductName(mPayParams.getPayDesc())
                            .setProductDesc(mPayParams.getPayDesc())
                            .setCpOrderNo(orderNumber)
                            .setNotifyUrl(notifyUrl)
                            .setOrderAmount(mPayParams.getPayPrice() + "")
                            .setVivoSignature(vivoSignature)
                            .setAppId(appid)
                            .setExtInfo(extObj.toString())
                            .setExtUid(openId);
                    VivoPayInfo vivoPayInfo = builder.build();
                    LogUtil.e(TAG, vivoPayInfo.toMapParams().toString());
                    // The result arrives in vivoPayCallback, which reads mPayParams again, so
                    // mPayParams must not be replaced while this payment is running.
                    VivoUnionSDK.payV2(CoreManager.instance().getActivity(), vivoPayInfo, vivoPayCallback);
                }
            }, 500);

        }


    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        //第一次进入查询vivo手机是否有掉单数据
        onResumeTime++;
        // Only the first resume schedules the missing-order query, after 5 seconds; its results
        // reach the handler registered in initSDK.
        if (onResumeTime == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onResume 开始查询 vivo 掉单列表");
                    queryMissOrder();
                }
            }, 5000);

        }

        // Fallback for a return without any result: after one second on the UI thread, -2 is
        // reported if the payment is still marked in flight.
        if (mPayStates) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        CoreManager.instance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again after the delay, because a pay callback arriving
                                // within that second clears mPayStates through onPayFinish and so
                                // prevents the -2.
                                if (mPayStates && mPayParams != null) {
                                    mPayParams.setPayResult(-2);
                                    onPayFinish(mPayParams);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onPayFinish(PayInfo param) {
        // Every reported result clears the in-flight flag first, which stops a pending resume
        // fallback from reporting the same payment twice.
        mPayStates = false;
        super.onPayFinish(param);
    }

    private VivoPayCallback vivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
            LogUtil.i(TAG, "CpOrderNumber: " + (orderResultInfo != null ? orderResultInfo.getCpOrderNumber() : "orderResultInfo为空") + " code = " + i);
            // On success the SDK transaction number, or an empty string if the info is null, is
            // saved in the channel list and linked to the trade id, so mConsumeCallback can
            // complete it later.
            if (i == 0) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
                //这里需要保存exorder号
                LogUtil.i(TAG, "支付成功：" + mPayParams.getTradeId());
                String transNo = (orderResultInfo != null) ? orderResultInfo.getTransNo() : "";
                PayOrderManager.getInstance().appendChannelOrderInfo("channel_order_vivo_list", transNo);
                OrderInfo.Builder orderBuilder = new OrderInfo.Builder();
                orderBuilder.setOrderId(mPayParams.getTradeId());
                orderBuilder.setChannelOrderId(transNo);
                PayOrderManager.getInstance().addOrderInfo("channel_type_vivo", orderBuilder.build());
            } else if (i == -100) {
                //出现掉单，查询掉单信息
                queryMissOrder();
                // A -100 result only starts the missing-order query and returns without
                // onPayFinish; the outcome then comes back through the miss-order handler.
                return;
            } else if (i == -1) {
                LogUtil.i(TAG, "取消支付 -- price:" + (orderResultInfo != null ? orderResultInfo.getProductPrice() : "orderResultInfo为空"));
                mPayParams.setPayResult(2);
                mPayParams.setReason("支付取消");
            } else {
                LogUtil.i(TAG, "支付失败回调 -- price:" + (orderResultInfo != null ? orderResultInfo.getProductPrice() : "orderResultInfo为空"));
                mPayParams.setPayResult(1);
                mPayParams.setReason("支付失败");
            }
            onPayFinish(mPayParams);
        }
    };

    private void queryMissOrder() {
        LogUtil.i(TAG, "vivo 查询调单信息");
        String openId = getOpenId();
        // An empty openId is only logged; the query is still sent with the empty value.
        if (TextUtils.isEmpty(openId)) {
            LogUtil.d(TAG, "openId is empty");
        }
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    /**
     * Dialog actions after a cancelled login: retry login with the same tracking event, or exit
     * the app through LoginHelper.
     */
    private LoginCancelDialogListener mLoginCancelDialogListener = new LoginCancelDialogListener() {
        @Override
        public void doReLogin() {
            LogUtil.i(TAG, "doReLogin");
            LogUtil.i(TAG, "-track app_login_ui_pop");
            TJManager.getInstance().event(CoreManager.instance().getContext(), "app_login_ui_pop");
            VivoUnionSDK.login(CoreManager.instance().getActivity());
        }

        @Override
        public void doExitApp() {
            LoginHelper.exitApp(CoreManager.instance().getActivity());
        }
    };

    private PayResultListener mConsumeCallback = new PayResultListener() {
        @Override
        public void onResult(ConsumeResult consumeResult, UnshippedOrder unshippedOrder) {
            LogUtil.i(TAG, "OrderConsumeResult onResult: " + consumeResult.isSuccess());
            // Failed consumes are ignored, so their vivo transaction stays recorded and is not
            // reported complete.
            if (!consumeResult.isSuccess()) return;
            String orderId = (unshippedOrder != null) ? unshippedOrder.getOrderId() : "";
            // A null unshipped order is looked up with an empty id; if no vivo order is linked,
            // nothing is reported.
            OrderInfo info = PayOrderManager.getInstance().findOrderInfo("channel_type_vivo", orderId);
            if (info != null) {
                String channelOrderId = info.getChannelOrderId();
                LogUtil.i(TAG, "ConsumeInfo onResult: vvvvv " + "消耗");
                // The SDK is told that the transaction is done only after the consume succeeds,
                // and then both stored records for it are removed, so each is reported once.
                VivoUnionSDK.reportOrderComplete(Arrays.asList(channelOrderId), true);
                PayOrderManager.getInstance().removeChannelOrderInfo("channel_order_vivo_list", channelOrderId);
                PayOrderManager.getInstance().removeOrderInfo("channel_type_vivo", orderId);
            } else {
                LogUtil.i(TAG, "ConsumeInfo onResult: consumeInfo null");
            }
        }
    };


}
