/*
 * Starts the SDK's parts in the order the application calls them. applicationAttachBaseContext
 * forwards to CoreManager, then loads every service from the router's generated service maps and
 * keeps those that implement ActivityLifecycle in a shared static list. applicationOnCreate, init
 * and the registered activity callbacks each forward to CoreManager where it has a matching step,
 * then to every listed service. Only loadServices fills the list, so applicationAttachBaseContext
 * must run first or the later steps reach no service. Services that are a ReportHook,
 * ChannelSourceProvider or CallbackHolder are also stored in the registries' static fields.
 */
package app.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.sdk.ServiceMapProvider;
import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.sdk.plugin.ActivityLifecycle;
import com.brilavan.core.common.sdk.plugin.CallbackHolder;
import com.brilavan.core.common.sdk.plugin.ChannelSourceProvider;
import com.brilavan.core.common.sdk.plugin.ReportHook;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts the SDK: forwards the application's start to CoreManager, loads the router's service maps
 * and hands every service the application and activity callbacks.
 */
public class AppLifecycleHelper
{
	/**
	 * Suffixes of the generated map classes, tried in this order; the services are gathered in the
	 * same order.
	 */
	private static final String[] SERVICE_MAPS = {"AdManager", "ExtentionManager", "PayCommon", "PayManager",
			"PayVivo", "RsManager", "SocialManager", "TjManager", "TrackManager"};

	/**
	 * Shared by the static steps and the activity callbacks; empty until loadServices runs.
	 */
	private static final ArrayList<ActivityLifecycle> lifecycles = new ArrayList<ActivityLifecycle>();

	/**
	 * A map whose class is not in this build is skipped. One service listed under several keys is
	 * kept once.
	 */
	private static void loadServices() {
		// Cleared first, so a second attach does not add each service twice.
		lifecycles.clear();
		ArrayList<Object> services = new ArrayList<Object>();
		for (String name : SERVICE_MAPS) {
			try {
				// The class name is built from the map name, for example PayVivo gives
				// ServicesImplGen$$PayVivoService.
				Class<?> cls = Class.forName("com.brilavan.core.common.router.gen.ServicesImplGen$$" + name + "Service");
				HashMap<Class, SparseArray<Object>> map = ((ServiceMapProvider) cls.newInstance()).getMap();
				for (SparseArray<Object> array : map.values()) {
					for (int i = 0; i < array.size(); i++) {
						Object service = array.valueAt(i);
						// contains compares with equals, so a service found under several keys or
						// maps is added once.
						if (!services.contains(service)) {
							services.add(service);
						}
					}
				}
			} catch (ClassNotFoundException e) {
				LogUtil.d("app-lifecycle", "no service map " + name);
			} catch (Exception e) {
				LogUtil.e("app-lifecycle", "service map " + name, e);
			}
		}
		// A service may match several interfaces and is then registered for each; a later match of
		// the same interface overwrites the registry field set by an earlier one.
		for (Object service : services) {
			if (service instanceof ActivityLifecycle) {
				lifecycles.add((ActivityLifecycle) service);
			}
			if (service instanceof ReportHook) {
				ServiceRegistry.reportHook = (ReportHook) service;
			}
			if (service instanceof ChannelSourceProvider) {
				PluginRegistry.vivoPlugin = (ChannelSourceProvider) service;
			}
			if (service instanceof CallbackHolder) {
				PluginRegistry.huaweiPlugin = (CallbackHolder) service;
			}
		}
	}

	public static void applicationAttachBaseContext(Application app, Context base)
	{
		CoreManager.instance().applicationAttachBaseContext(app, base);
		// Services load only after CoreManager has the base context, and each then gets the same
		// attach call.
		loadServices();
		for (ActivityLifecycle lifecycle : lifecycles) {
			lifecycle.onAttachBaseContext(app, base);
		}
	}

	public static void applicationOnCreate(Application app)
	{
		CoreManager.instance().applicationOnCreate(app);
		// Registered after CoreManager's own create, so each activity event reaches CoreManager
		// before the services.
		app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
		for (ActivityLifecycle lifecycle : lifecycles) {
			lifecycle.onApplicationCreated(app);
		}
	}

	/**
	 * Called by the game layer once its activity is up.
	 */
	public static void init(Context context, SdkOptions options)
	{
		// The debug flag is applied before CoreManager.init runs.
		CoreManager.instance().setLogEnabled(options.getDebugMode());
		CoreManager.instance().init();
		for (ActivityLifecycle lifecycle : lifecycles) {
			lifecycle.init(context);
		}
	}

	private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			CoreManager.instance().activityOnCreate(activity);
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityCreated(activity);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityStarted(activity);
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			CoreManager.instance().activityOnResume(activity);
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityResumed(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			CoreManager.instance().activityOnPause(activity);
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityPaused(activity);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityStopped(activity);
			}
		}

		/**
		 * Nothing is forwarded when state is saved.
		 */
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			for (ActivityLifecycle lifecycle : lifecycles) {
				lifecycle.onActivityDestroyed(activity);
			}
		}
	}
}
