/*
 * Connects the base ad adapter to VivoAdManager and keeps app state in public static fields that
 * other code can read. applicationOnCreate installs observers that set the background flag. init
 * starts the manager once per adapter instance. loadAdSource passes the ad info to the manager,
 * reads the x5 and x6 switches from channel values, and reads x5_rate and x6_rate from the ad
 * config's extra JSON. Load, open, close, release and splash calls are forwarded to the manager
 * unchanged.
 */
package com.brilavan.vivo.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.sdk.base.config.AdConfig;
import app.sdk.core.ConfigType;
import app.sdk.core.CoreManager;
import app.sdk.core.LoadResult;
import ad.vivo.agent.VivoAdManager;

import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;

import org.json.JSONObject;

/**
 * Adapter that hands every ad operation to the VivoAdManager singleton. The switches and rates
 * are static, so they are shared by all instances.
 */
public class VivoTAdapter extends BaseAdapter {
	public static final String TAG = "ad-vv";
	public static final String adapterName = "vivo";
	/**
	 * Written from two places: the process lifecycle observer sets it on ON_PAUSE and clears it on
	 * ON_RESUME, and pausing an activity whose simple name is GameDemoActivity also sets it.
	 */
	public static boolean isBackground = false;
	public static boolean isAcBackOpen = false;
	/**
	 * True only when the channel value for x5 is exactly "1"; x6Open follows the same rule for x6.
	 */
	public static boolean x5Open = false;
	public static boolean x6Open = false;
	/**
	 * Read from the ad config's extra JSON; it stays 0 until loadAdSource finds that JSON.
	 */
	public static int x5_rate = 0;
	public static int x6_rate = 0;
	/**
	 * Per instance, unlike the static fields, so a second adapter instance would call the
	 * manager's init again.
	 */
	public boolean hasInit = false;

	@Override
	public void applicationOnCreate(Application application) {
		super.applicationOnCreate(application);
		// ProcessLifecycleOwner reports events for the whole app rather than one activity. Events
		// other than ON_RESUME and ON_PAUSE leave the flag as it is.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
			@Override
			public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
				if (event.equals(Lifecycle.Event.ON_RESUME)) { //应用进入前台
					isBackground = false;
				} else if (event.equals(Lifecycle.Event.ON_PAUSE)) { //应用进入后台
					isBackground = true;
				}
			}
		});

		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(@NonNull Activity activity) {
			}

			@Override
			public void onActivityResumed(@NonNull Activity activity) {
			}

			// This callback can only set the flag; clearing it is left to the process ON_RESUME
			// event.
			@Override
			public void onActivityPaused(@NonNull Activity activity) {
				String className = activity.getClass().getSimpleName();
				if(className.equals("GameDemoActivity")){
					isBackground = true;
					LogUtil.log(TAG,"onActivityPaused isBackGoud :" + isBackground);
				}
			}

			@Override
			public void onActivityStopped(@NonNull Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(@NonNull Activity activity) {
			}
		});
	}

	@Override
	public boolean init(Activity activity) {
		super.init(activity);
		if (!hasInit) {
			VivoAdManager.getInstance().init();
			LogUtil.log(TAG, "init");
			hasInit = true;
		}
		// Reports success every time, including repeat calls that skip the manager.
		return true;
	}

	@Override
	public void clearTimeOutAd(AdParam param) {
		VivoAdManager.getInstance().releaseAd(param);
	}

	@Override
	public void checkAD(AdParam adParam) {
	}

	@Override
	public void closeAD(AdParam adParam) {
		VivoAdManager.getInstance().closeAd(adParam);
	}

	@Override
	public String getName() {
		return adapterName;
	}

	@Override
	public void loadAD(AdParam adParam) {
		VivoAdManager.getInstance().loadAd(adParam);
	}

	@Override
	public void openAD(AdParam adParam, AdErrorInfo adErrorInfo) {
		VivoAdManager.getInstance().openAd(adParam, adErrorInfo);
	}

	@Override
	public void loadAdSource(AdInfo adInfo) {
		LogUtil.log(TAG, "loadAdSource");
		VivoAdManager.getInstance().initWithConfig(adInfo);

		// The switches are read here and again in the listener below, so they follow the current
		// channel values and any later successful CTYPE_MM load.
		x5Open = MmChnlManager.getCustomerValue("x5").equals("1");
		x6Open = MmChnlManager.getCustomerValue("x6").equals("1");

		CoreManager.instance().addConfigListener(new CoreManager.ConfigListener() {
			@Override
			public void onConfigLoaded(ConfigType configType, LoadResult loadResult) {
				// Failed loads and other config types leave both switches as they are; the log
				// line reports only the x5 state.
				if (configType == ConfigType.CTYPE_MM && loadResult == LoadResult.SUCCESS) {
					x5Open = MmChnlManager.getCustomerValue("x5").equals("1");
					x6Open = MmChnlManager.getCustomerValue("x6").equals("1");

					LogUtil.log(TAG, x5Open ? "x5 开关打开" : "x5开关关闭");
				}
			}
		});

		// A missing config or empty extra JSON leaves both rates at their previous values, and a
		// parse error is printed with the same result. Parsed JSON resets any missing key to 0:
		// {"x5_rate":30} sets x5_rate to 30 and x6_rate to 0.
		AdConfig config = CoreManager.instance().getAdConfig();
		if (config != null) {
			String jsonStr = config.getExtraJson();
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject json = new JSONObject(jsonStr);
					x5_rate = json.optInt("x5_rate");
					x6_rate = json.optInt("x6_rate");
					LogUtil.log(TAG, "x5_rate : " + x5_rate + "x6_rate : " + x6_rate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void openSplash(String sid, String appid, String appkey, String type) {
		VivoAdManager.getInstance().requestAd(sid, appid, appkey, type);
	}

	/**
	 * This overload loads a splash through the manager using an ad policy id, instead of the sid,
	 * appid, appkey and type request above.
	 */
	public void openSplash(AdParam adParam, String adPolicyID) {
		VivoAdManager.getInstance().loadSplashAd(adParam, adPolicyID);
	}

	@Override
	public boolean onBackPressed() {
		// The back-press result is the manager's video-ready state.
		return VivoAdManager.getInstance().isVideoReady();
	}
}
