/*
 * Central singleton that links the host app's lifecycle to the native SDK bridge. The Application
 * hooks store the context and load the cached ad, XYX and channel-pool configs from an XML file in
 * the files directory. The activity hooks track the base and current activity and toggle the
 * native active flag, and init() sets up the native side once. Native config results arrive
 * through onLoadResult, which reparses the config and notifies ConfigListeners and
 * ResultCallbacks. Listeners registered after a config is present are replayed at once.
 * Buy-channel ids are kept in MMKV and pushed to BuyChannelListeners, and most other methods
 * forward straight to native classes or open web pages.
 */
package app.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.base.IBase;
import com.qq.e.base.IInApp;
import com.qq.e.base.IOutApp;
import com.qq.e.base.IStart;
import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.download.DownloadManager;
import com.brilavan.core.common.utils.EncodeUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.jni.CashNative;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.core.kinetic.jni.InviteNative;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.NativeInit;
import com.brilavan.core.kinetic.jni.NetCashNative;
import com.brilavan.core.kinetic.jni.PvpNative;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.core.kinetic.web.WebDialog;
import com.brilavan.core.kinetic.web.WebManager;

import app.sdk.base.config.AdConfig;
import app.sdk.base.config.MmChannelConfig;
import app.sdk.view.NativeViewFactory;
import app.sdk.base.config.XyxConfigStore;
import app.sdk.base.net.NetInitHelper;
import app.sdk.loader.NativeLibLoader;
import app.sdk.base.startup.SdkStartup;
import sdk.agreement.AgreementManager;
import sdk.agreement.PrivacyDialogs;
import app.analytics.core.AnalyticsHub;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 核心管理器,SDK核心的处理模块
 */
public class CoreManager extends BaseManager
{
	
	/**
	 * Set in applicationAttachBaseContext. readMmkvString and the Play services check in init()
	 * dereference it, so that hook must run first.
	 */
	private Application application = null;
	private Activity baseActivity = null;//只承载IBASE,给回调使用
	private Activity currentActivity = null;//记录当前的
	/**
	 * init() sets this before any native setup, so a native step that throws is never retried by a
	 * later init() call.
	 */
	private boolean initialized = false;
	/**
	 * Guards startNetMmc so native net MMC is started at most once per process.
	 */
	private boolean netInited = false;
	private boolean userAgreed = false;
	/**
	 * Set when net MMC is requested before init(). init() then starts it after native setup.
	 */
	private boolean autoMmc = false;
	/**
	 * Becomes true only when init() gets through CoreNative.init and the log flag setup without an
	 * exception.
	 */
	private boolean nativeInited = false;

	private XyxConfigStore xyxStore = new XyxConfigStore();
	private ArrayList<CoreManager.ConfigListener> configListeners = new ArrayList<ConfigListener>();
	private AdConfig adConfig = null;
	private MmChannelConfig mmConfig = null;
	/**
	 * Handed to CoreNative.showUpdate on the next resume of an IBase activity, then cleared.
	 */
	private HashMap<String, String> pendingParams = null;
	private boolean cashEnabled = false;
	private Vector<CoreManager.BuyChannelListener> buyChannelListeners = new Vector<BuyChannelListener>();
	/**
	 * Callbacks waiting for the channel-pool config. They receive 1 when it loads, 0 when it fails
	 * and -1 on timeout, and the list is emptied only after a 1.
	 */
	private Vector<ResultCallback> resultCallbacks = new Vector<ResultCallback>();
	/**
	 * Read once by init() to set the native log flag, so it must be set before init() runs.
	 */
	private boolean logEnabled = true;

	/**
	 * Returns the text of the first element named key in mmkv__sdk__sp.xml under the files
	 * directory. Every exception is swallowed, so a missing file, a parse error or a missing
	 * element all give null. For example, key "MMChnl" with <MMChnl>{...}</MMChnl> returns
	 * "{...}".
	 */
	private String readMmkvString(String key) {
		String filesDir = application.getFilesDir().getAbsolutePath();
		String mmkvPath = filesDir + File.separator + "mmkv__sdk__sp.xml";
		String result = null;
		File file = new File(mmkvPath);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		FileInputStream fis = null;
		try {
			try {
				// no DOCTYPE, so no external entities
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			fis = new FileInputStream(file);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(fis);
			Element docEle = doc.getDocumentElement();
			NodeList nodelist = docEle.getElementsByTagName(key);
			Element node = (Element) nodelist.item(0);
			if (node != null) {
				result = node.getTextContent();
			}
		} catch (Exception e) {

		} finally {
			// Closing in finally releases the stream on both the success and the failure path.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Delivers the result to each queued callback and swallows any throw, so one failing callback
	 * cannot block the rest.
	 */
	private void notifyCallbacks(int result) {
		for (ResultCallback callback : this.resultCallbacks) {
			if (callback != null) {
				try {
					callback.onResult(result);
				} catch (Throwable ignored) {

				}
			}
		}
		// Only a successful load ends the wait. After 0 or -1 the callbacks stay queued and still
		// receive a later 1.
		if (result == 1) {
			this.resultCallbacks.clear();
		}
	}

	private void startNetMmc() {
		if (!netInited) {
			netInited = true;
			CoreNative.nativeInitNetMMC();
			// The timeout is armed only when a buy channel is already known. Otherwise
			// setBuyChannel arms it when the first id arrives.
			if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
				scheduleMmcTimeout();
			}
		}
	}

	/**
	 * Requires an exact channel match, unlike isGoogleBuild, which accepts any channel containing
	 * "google".
	 */
	private boolean isGoogleChannel() {
		boolean result;
		if (TextUtils.equals(Utils.getChannel(), "google_huawei")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * After 4000 ms, reports -1 to the waiting callbacks. If the config has already loaded, the
	 * queue is empty and nothing is called.
	 */
	private void scheduleMmcTimeout() {
		LogUtil.d("core-manager", "timeoutMMCChange ");
		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks(-1);
			}
		}, 4000L);
	}

	public static CoreManager instance()
	{
		return (CoreManager) getInstance(CoreManager.class);
	}


	public interface ResultCallback
	{
		void onResult(int result);
	}

	public interface BuyChannelListener
	{
		/**
		 * Receives the stored primary and secondary buy ids.
		 */
		void onBuyChannel(String buyId, String buyId2);
	}

	public interface ConfigListener
	{
		void onConfigLoaded(ConfigType type, LoadResult result);
	}

	public void requestUserData()
	{
		CoreNative.getReportUserData();
	}

	public boolean isCashEnabled() {
		return cashEnabled;
	}

	public void getGameParam(final int type) {
		CoreNative.nativeGetGameParam(type);
	}

	/**
	 * Before init() this only records the request. init() then starts net MMC after native setup.
	 */
	public void tryStartNetMmc() {
		if (initialized) {
			startNetMmc();
		} else {
			setAutoMmc(true);
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public boolean isGoogleBuild() {
		boolean result;
		String channel = Utils.getChannel();

		// An empty or null channel counts as not a Google build.
		if (TextUtils.isEmpty(channel)) {
			result =  false;
		} else{
			result = channel.contains("google");
		}

		return result;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isNativeInited() {
		return nativeInited;
	}

	public boolean isUserAgreed() {
		return userAgreed;
	}

	public void showAgreement() {
		PrivacyDialogs.showConfirmDialog(getActivity());
	}

	/**
	 * Persisting the flag lets applicationOnCreate restore it on the next launch.
	 */
	public void setUserAgreed() {
		userAgreed = true;
		MmkvUtil.putBoolean("sdk_user_agreed", true);
	}

	public void openActivityPage() {
		// The page URL comes from the channel-pool config entry named "activity". The other
		// open*Page helpers below work the same way with their own keys.
		openWebUrl(MmChnlManager.getValueForKey("activity"), "最新活动");
	}

	public void openWebUrl(final String url, final String title) {
		if (getActivity() != null) {
			WebManager.getInstance().openWeb(getActivity(), url, title, "");
		}
	}

	/**
	 * Packs app and device ids into JSON, encodes it with EncodeUtils and appends it as the value
	 * parameter of the feedback page. isshowQA is sent as the string "1" or "0". A JSONException
	 * skips opening the page.
	 */
	public void openFeedback(final String appName, final String loginid, final boolean isshowQA) {
		JSONObject params = new JSONObject();
		try {
			params.put("pid", Utils.get_prjid());
			params.put("loginid", loginid);
			params.put("androidid", Utils.get_androidid());
			params.put("channel", Utils.getChannel());
			params.put("idfa", "");
			params.put("lsn", Utils.get_lsn());
			params.put("appid", Utils.get_appid());
			params.put("appname", Utils.get_appname());
			params.put("isshowQA", "" + (isshowQA ? 1 : 0));
			params.put("version", Utils.get_app_ver());
			String paramStr = params.toString();
			LogUtil.print("CoreManager", "data->" + paramStr);
			String urlV = "https://h.example/feedback3.0/index.html#/homePage?value=" + EncodeUtils.encode(paramStr);
			LogUtil.print("CoreManager", "url->" + urlV);
			openWebUrl(urlV, appName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built on the main thread. Its giveReward and jumpTo actions pass their
	 * parameter straight to native, and any other action is ignored.
	 */
	public void openWebDialog(final String url, final String title) {
		if (getActivity() != null) {
			ThreadUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					WebDialog webDialog = new WebDialog(getActivity(), title, url);
					webDialog.setListener(new WebDialog.Listener() {
						@Override
						public void onClose(WebDialog dialog) {

						}

						@Override
						public void onAction(String action, String param) {
							if (action.equals("giveReward")) {
								CoreNative.nativeRewardFunc(param);
							} else if (action.equals("jumpTo")) {
								CoreNative.nativeJumpFunc(param);
							}
						}
					});
					webDialog.show();
				}
			});
		}
	}

	public void openQuestionFeedback(final String loginid, final String title) {

		// idfa is sent empty. The whole string is encoded as a single value parameter, not as
		// separate URL parameters.
		String data = "appid=" + Utils.get_appid() + "&pid=" + Utils.get_prjid() + "&loginid=" + loginid +
				"&androidid=" + Utils.get_androidid() +
				"&channel=" + Utils.getChannel() +
				"&version=" + Utils.get_app_ver() +
				"&idfa=" + "&lsn=" + Utils.get_lsn();
		LogUtil.print("CoreManager", "url data->" + data);
		String urlV = "https://pro.example/feedback/questionFeedback.html?value=" + EncodeUtils.encode(data);
		LogUtil.print("CoreManager", "url ->" + urlV);
		String titleV = title;
		// title must not be null. A blank title is replaced with the default feedback title.
		if (title.trim().length() == 0) {
			titleV = "【用户反馈】";
		}
		openWebUrl(urlV, titleV);
	}

	public void closeWebPage(String url){
		if(getActivity() != null) {
			WebManager.getInstance().closeWeb(getActivity(), url);
		}
	}

	/**
	 * pkgs is a JSON object mapping store keys to values and may use single quotes, so "{'a':'b'}"
	 * becomes {"a":"b"}. The browser is used instead when pkgs is empty, there is no activity,
	 * parsing fails, or Utils.jumpToAppStore returns false.
	 */
	public void jumpToStoreOrUrl(String url, String pkgs) {
		if (!TextUtils.isEmpty(pkgs) && getActivity() != null) {
			try {
				pkgs = pkgs.replace("'","\"");
				JSONObject pkgObject = new JSONObject(pkgs);
				Iterator<String> typeIt = pkgObject.keys();
				HashMap<String, String> stores = new HashMap<String, String>();
				while (typeIt.hasNext()) {
					String typeStr = typeIt.next();
					String valueStr = pkgObject.getString(typeStr);
					stores.put(typeStr, valueStr);
				}

				if (!Utils.jumpToAppStore(getActivity(), stores)) {
					openBrowser(url);
				}
				// Returning here stops the fallback below from opening the browser a second time.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		openBrowser(url);
	}

	public void openNotice() {
		openWebUrl(MmChnlManager.getValueForKey("headline"), "最新公告");
	}

	/**
	 * Shows the privacy policy page.
	 */
	public void openRankPanel() {

		AgreementManager.shared().showPrivacyPolicy(getActivity(), 0);

	}

	public void openUserCenter() {
		openWebUrl(MmChnlManager.getValueForKey("userCenter"), "用户中心");
	}

	public void openGameCenter() {
		openWebUrl(MmChnlManager.getValueForKey("gameCenter"), "游戏中心");
	}

	public void openSettingPage() {
		openWebUrl(MmChnlManager.getValueForKey("setting"), "设置");
	}

	public void openServicePage() {
		openWebUrl(MmChnlManager.getValueForKey("service"), "客服中心");
	}

	public void openBonusPage() {
		// Passes getContext rather than getActivity, so the Application is used when no live base
		// activity exists.
		WebManager.getInstance().openWeb(getContext(), MmChnlManager.getValueForKey("bonus"), "【最新排名】", "Bonus");
	}

	public void openBrowser(String url) {
		// Does nothing when no activity is known, because startActivity needs an activity here.
		if (getActivity() != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Shows the user agreement page.
	 */
	public void openSdkWindow() {
		AgreementManager.shared().showUserAgreement(getActivity(), 0);
	}

	public void requestRankList(String type, String source)
	{
		CoreNative.rankList(type, source);
	}

	public void gameSystemReport(int adType, String adName, int tradeFlag, int scene, int actType, String moduleParams, String triggerEventId, String winId) {
		CoreNative.gameSystemReport(adType, adName, tradeFlag, scene, actType, moduleParams, triggerEventId, winId);
	}

	public void sendUserData(String data)
	{
		CoreNative.reportUserData(data);
	}

	public void sendGameData(String data)
	{
		CoreNative.sendGameData(data);
	}

	public void reportGameData(String key, String value)
	{
		CoreNative.reportGameData(key, value);
	}

	public void setUserLevel(int level)
	{
		CoreNative.setUserLevel(level);
	}

	public void attachActivity(Activity activity) {
		// Only IBase activities become the callback activity, while any activity becomes the
		// current one.
		if (activity instanceof IBase) {
			baseActivity = activity;
		}
		currentActivity = activity;
	}

	public void setExtraString(String strExtra) {
		MmkvUtil.putString("sdk_app_extra", strExtra);
	}

	public void setAutoMmc(boolean autoMmc) {
		this.autoMmc = autoMmc;
	}

	public void activityOnCreate(Activity activity) {
		if (activity instanceof IBase) {
			baseActivity = activity;
		}
		currentActivity = activity;
		// An IStart activity triggers net MMC, which is deferred to init() when the SDK is not yet
		// initialized.
		if (activity instanceof IStart) {
			tryStartNetMmc();
		}
		LogUtil.d("core-manager", "activityOnCreate ");
	}

	public void activityOnPause(Activity activity) {
		// The native active flag is changed only after init(), since the native side is not set up
		// before then.
		if (initialized) {
			CoreNative.nativeSetActive(0);
			LogUtil.d("core-manager", "nativeSetActive :" + "0");
		}
	}

	public void activityOnResume(Activity activity) {
		LogUtil.d("core-manager", "activityOnResume :" + activity.getLocalClassName());
		currentActivity = activity;
		if (activity instanceof IBase) {
			baseActivity = activity;
			// Marks native active for an IBase activity that is not IOutApp, or one that is both
			// IOutApp and IInApp.
			if (!(activity instanceof IOutApp) || (activity instanceof IInApp)) {
				if (initialized) {
					CoreNative.nativeSetActive(1);
					LogUtil.d("core-manager", "nativeSetActive :" + "1");
				}
			}

			// Pending update params are shown once on an IBase resume and then cleared.
			if (pendingParams != null) {
				CoreNative.showUpdate(pendingParams);
				pendingParams.clear();
			}
		}
	}

	public void applicationAttachBaseContext(Application app, Context base) {
		// Must be assigned before loadConfigs, because readMmkvString resolves the file through
		// application.getFilesDir().
		application = app;
		Utils.setContext(app);
		NativeViewFactory.getInstance().init(app);
		loadConfigs();
	}

	public void applicationOnCreate(Application app) {
		// Restores the agreement flag that setUserAgreed stored on an earlier launch.
		userAgreed = MmkvUtil.getBoolean("sdk_user_agreed", false);
		AnalyticsHub.getInstance().init(app);
		SdkStartup.init();
	}

	/**
	 * Loads cached configs at attach time so they are available before native init. AD and MM
	 * configs are announced to listeners already registered, the XYX config is loaded without a
	 * notification, and a cached MM config releases waiting callbacks with 1.
	 */
	void loadConfigs() {
		String json = readMmkvString("ConfigAD2");

		if (json != null && json.length() > 0) {
			adConfig = AdConfig.parse(json);
		}

		json = readMmkvString("XYXCfg");

		if (json != null && json.length() > 0) {
			xyxStore.load(json);
		}

		json = readMmkvString("MMChnl");

		if (json != null && json.length() > 0) {
			mmConfig = MmChannelConfig.parse(json);
		}

		for(CoreManager.ConfigListener listener : this.configListeners) {
			if (adConfig != null) {
				listener.onConfigLoaded(ConfigType.CTYPE_AD, LoadResult.SUCCESS);
			}

			if (mmConfig != null) {
				listener.onConfigLoaded(ConfigType.CTYPE_MM, LoadResult.SUCCESS);
			}
		}

		if (mmConfig != null) {
			notifyCallbacks(1);
		}
	}

	public void setBuyChannel(final String buyId, final String buyId2, final int errorNo) {
		LogUtil.d("core-manager", "setBuyChannel   channel :" + buyId + "  , flag = " + errorNo);
		// The old value is read before any write so that a first-time channel can be detected.
		String oldBC = MmkvUtil.getString("buy_channel_key", "");
		// The first non-empty id starts the 4-second timeout for the channel-pool config.
		if (TextUtils.isEmpty(oldBC) && !TextUtils.isEmpty(buyId)) {
			scheduleMmcTimeout();
		}
		// Empty ids never overwrite values already stored.
		if (!TextUtils.isEmpty(buyId)) {
			MmkvUtil.putString("buy_channel_key", buyId);
		}
		if (!TextUtils.isEmpty(buyId2)) {
			MmkvUtil.putString("buy_channel_key_2", buyId2);
		}
		LogUtil.d("core-manager", "setBuyChannel   channel :" + buyId + "  , isBC = " + NativeViewFactory.getInstance().isBC());
		// Reports unless both the stored id and the new id are "notMatch". The event is sdk_b_ch
		// when nothing was stored before and sdk_b_ch1 otherwise, and error_flag is added only
		// when the stored id is now "notMatch".
		if (!TextUtils.equals(oldBC, "notMatch") || !TextUtils.equals(oldBC, buyId)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("pid", Utils.get_prjid());
			params.put("buy_id", Utils.getBuyChannel());
			params.put("buy_act", Utils.getBuyChannel2());
			if (TextUtils.equals(MmkvUtil.getString("buy_channel_key", ""), "notMatch")) {
				params.put("error_flag", errorNo + "");
			}
			UmengNative.event(TextUtils.isEmpty(oldBC) ? "sdk_b_ch" : "sdk_b_ch1", params);
		}
		String newBC = MmkvUtil.getString("buy_channel_key", "");
		// A real channel, meaning one that is non-empty and not "notMatch", forces native to
		// refetch the channel-pool and ad configs.
		if (!TextUtils.isEmpty(newBC) && !TextUtils.equals(newBC, "notMatch")) {
			CoreNative.forceUpdateMMData();
			ADNative.forceUpdateADCfg();
		}
		for (CoreManager.BuyChannelListener listener : buyChannelListeners) {
			if (listener != null) {
				// Listeners get the stored values, falling back to the arguments when MMKV holds
				// nothing.
				listener.onBuyChannel(MmkvUtil.getString("buy_channel_key", buyId), MmkvUtil.getString("buy_channel_key_2", buyId2));
			}
		}
	}

	public void setCashCallback(CashNative.CashResponseCallback callback) {
		CashNative.setCashResponseCallback(callback);
	}

	public void checkBuyChannel(int errorNo) {
		// When no normal buy id exists, both ids are recorded as "notMatch" and errorNo is passed
		// through.
		if (TextUtils.isEmpty(Utils.getNormalBuyID())) {
			setBuyChannel("notMatch", "notMatch", errorNo);
		}
	}

	public void addBuyChannelListener(CoreManager.BuyChannelListener l) {
		if (l != null) {
			buyChannelListeners.add(l);
			// A listener added after a channel is stored is called back immediately with the
			// stored ids.
			if (!TextUtils.isEmpty(MmkvUtil.getString("buy_channel_key", ""))) {
				l.onBuyChannel(MmkvUtil.getString("buy_channel_key", ""), MmkvUtil.getString("buy_channel_key_2", ""));
			}
		}
	}

	public void setSystemUrl(String param, String url) {
		CoreNative.setGameSystemUrl(param, url);
	}

	public void addConfigListener(CoreManager.ConfigListener l) {
		// There is no null check, and the listener is replayed at once with AD and MM success for
		// configs already loaded.
		this.configListeners.add(l);
		if (this.adConfig != null) {
			l.onConfigLoaded(ConfigType.CTYPE_AD, LoadResult.SUCCESS);
		}

		if (this.mmConfig != null) {
			l.onConfigLoaded(ConfigType.CTYPE_MM, LoadResult.SUCCESS);
		}

	}

	public void setHbCallback(CoreNative.HBResponseCallback callback) {
		CoreNative.setHbResponseCallBack(callback);
	}

	public void addResultCallback(ResultCallback callback) {
		// If the channel-pool config is already present, the callback gets 1 immediately and is
		// not queued.
		if (mmConfig != null) {
			callback.onResult(1);
		} else {
			this.resultCallbacks.add(callback);
		}
	}

	public void setInviteCallback(InviteNative.InviteResponseCallback callback) {
		InviteNative.setInviteResponseCallback(callback);
	}

	/**
	 * Prefers baseActivity without checking whether it is finishing or destroyed, unlike
	 * getContext.
	 */
	public Activity getActivity() {
		Activity activity = baseActivity;
		if (activity != null) {
			// 用于回调,使用base
			return activity;
		} else {
			return getCurrentActivity();
		}

	}

	public Application getApplication() {
		return application;
	}

	public Context getContext() {
		Context result = application;
		Activity baseActivity = this.baseActivity;
		// The base activity is used only while it is alive. Otherwise the Application context is
		// returned.
		if (baseActivity != null && !baseActivity.isDestroyed() && !baseActivity.isFinishing()) {
			result = baseActivity;
		}

		return result;
	}

	public void setLogEnabled(boolean enabled) {
		this.logEnabled = enabled;
	}

	public void setNetCashCallback(NetCashNative.NetCashResponseCallback callback) {
		NetCashNative.setNetCashResponseCallback(callback);
	}

	@SuppressLint("WrongConstant")
	public void init() {
		if (initialized) {
			return;
		}
		LogUtil.d("core-manager", "init");
		if (!isGoogleBuild()) {
			setUserAgreed();
		}
		if (isGoogleChannel()) {
			if (Utils.get_app_type() == 0) {
				String str_extra = "GSDisable";
				try {
					// Uses reflection so the code runs without the Play services library present.
					// A result of 0 means available, and any failure leaves "GSDisable".
					Class<?> clazz = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
					if (clazz != null) {
						Object api_obj = clazz.getDeclaredMethod("getInstance").invoke(clazz);
						Method method_isGooglePlayServicesAvailable = clazz.getMethod("isGooglePlayServicesAvailable", Context.class);
						if (method_isGooglePlayServicesAvailable != null) {
							Object val = method_isGooglePlayServicesAvailable.invoke(api_obj, application);
							if (val instanceof Integer) {
								int ret = (Integer) val;
								if (ret == 0) {
									str_extra = "GSEnable";
								}
							}
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				LogUtil.d("core-manager", "str_extra : " + str_extra);
				setExtraString(str_extra);
			}
		}
		initialized = true;

		try {
			Utils.get_oaid();
			NetInitHelper.init();
			if (NativeViewFactory.getInstance().isSoKeyEnabled()) {
				try {
					String name = NativeLibLoader.getInstance().getLibName("libvigame.so");
					// Strips the lib prefix and .so suffix for NativeInit, so "libvigame.so"
					// becomes "vigame". A name missing either part is passed unchanged.
					if (name.startsWith("lib") && name.endsWith(".so")) {
						name = name.substring(3);
						name = name.substring(0, name.length() - 3);
					}
					LogUtil.d("core-manager", "so key:" + name);
					NativeInit.init(name);

				} catch (Exception ignored) {
				}
			}
			CoreNative.init();
			// Native logging stays on when this tag is loggable even if
			// logging is disabled.
			boolean isLoggable = logEnabled || Log.isLoggable("DNSDK-NATIVE", Log.DEBUG);
			int logFlag = isLoggable ? 1 : 0;
			CoreNative.setLogFlag(logFlag);
			LogUtil.d("core-manager", "init   ,autoMMC : " + this.autoMmc);
			nativeInited = true;
			// Starts net MMC that was requested before init().
			if (this.autoMmc) {
				startNetMmc();
			}
		} catch (Exception e) {
		}

		// Runs even when the native setup above threw.
		Utils.delaySetBuyChannel2();
	}

	/**
	 * configId and errorId are ConfigType and LoadResult ordinals. An out-of-range value throws
	 * when the listener loop indexes values().
	 */
	public void onLoadResult(int configId, int errorId) {
		LogUtil.d("core-manager", "callBackResult  type = " + configId + " , result = " + errorId);
		String json;
		if (errorId == LoadResult.SUCCESS.ordinal()) {
			if (configId == ConfigType.CTYPE_AD.ordinal()) {
				json = CoreNative.nativeGetADCfg();
				if (!TextUtils.isEmpty(json)) {
					adConfig = AdConfig.parse(json);
				}
			} else if (configId == ConfigType.CTYPE_XYX.ordinal()) {
				xyxStore.load(CoreNative.nativeGetXYXCfg());
			} else if (configId == ConfigType.CTYPE_MM.ordinal()) {
				json = CoreNative.nativeGetMMChl();
				if (!TextUtils.isEmpty(json)) {
					mmConfig = MmChannelConfig.parse(json);
				}
				// Callbacks get 1 even when the returned JSON is empty, which leaves mmConfig as
				// it was.
				notifyCallbacks(1);
			}
		} else if (configId == ConfigType.CTYPE_MM.ordinal()) {
			// For example, configId 0 (CTYPE_MM) with errorId 3 (FAIL_NET) gives
			// notifyCallbacks(0). FAIL_TASKING and the other codes notify nothing, so callbacks
			// wait for the timeout or a later result.
			if (errorId == LoadResult.FAIL_EXPIRES.ordinal()
					|| errorId == LoadResult.FAIL_NET.ordinal()
					|| errorId == LoadResult.FAIL_CONNECT_ERROR.ordinal()) {
				notifyCallbacks(0);
			}
		}

		// Every listener receives every result, whether or not it succeeded.
		for (ConfigListener l : configListeners) {
			l.onConfigLoaded(ConfigType.values()[configId], LoadResult.values()[errorId]);
		}
	}

	public void setGameConfigCallback(CoreNative.GameConfigResponseCallback callback) {
		CoreNative.setOnNewConfigFectched(callback);
	}

	public void checkUpdate() {
		CoreNative.checkUpdate();
	}

	public void setPvpCallback(PvpNative.PvpResponseCallback callback) {
		PvpNative.setPvpResponseCallback(callback);
	}

	public void setUserDataCallback(CoreNative.ResponseUserDataCallBack callback) {
		CoreNative.setResponseUserDataCallBack(callback);
	}

	public void downloadFile(String url) {
		DownloadManager manager = DownloadManager.getInstance(getActivity());
		DownloadManager.Request entity = new DownloadManager.Request(url);
		// The download shows a notification and opens the file when it finishes.
		entity.setShowNotify(true);
		entity.setAutoOpen(true);
		manager.enqueue(entity);
	}

	public void setCashEnabled(boolean enabled) {
		this.cashEnabled = enabled;
	}

	public void gameSystemBind(String product_id, String openId, String token, String nickname, String head, int gender) {
		CoreNative.gameSystemBind(product_id, openId, token, nickname, head, gender);
	}

	public void setUpdateCallback(CoreNative.UpdateCallback callback) {
		CoreNative.setUpdateCallBack(callback);
	}

	public void gameSystemLogin(int login_type, String openId, String nickname, String token, String pkg_id, int game_lvl,
								int game_coin, int game_gold, int game_grade, String head, String unionid, String userid, String extdata) {
		CoreNative.gameSystemLogin(login_type, openId, nickname, token, pkg_id, game_lvl,
				game_coin, game_gold, game_grade, head, unionid, userid, extdata);
	}

	public void setPendingParams(HashMap<String, String> params) {
		// Kept until the next IBase activity resumes.
		this.pendingParams = params;
	}

	public String getAbAction(String type) {
		return CoreNative.getAbSystemAction(type);
	}

	public void upRankScore(String type, String score) {
		CoreNative.upRankScore(type, score);
	}

	public void upWxInfo(String wx_openid, String wx_appid, String wx_nickname, String wx_portrait) {
		CoreNative.upWxInfo(wx_openid, wx_appid, wx_nickname, wx_portrait);
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}

	public void updateAdConfig() {
		CoreNative.nativeUpdateADCfg();
	}
	public void getBlackConfig(String keys) {
		CoreNative.getBlackConfig(keys);
	}

	public String filterWords(String name) {
		return CoreNative.nativeWordFilter(name);
	}

	public String getConfigValue(String key) {
		return CoreNative.nativeGetConfigValue(key);
	}

	public void updateWordFilter() {
		CoreNative.nativeWordFilterUpdate();
	}

	public void getGameNotice() {
		CoreNative.getGameNoticeConfig();
	}

	public void getLoginNotice() {
		CoreNative.getLoginNoticeConfig();
	}

	public MmChannelConfig getMmConfig() {
		return mmConfig;
	}

	public void getMailConfig(String keys) {
		CoreNative.getMailConfig(keys);
	}

}
