/*
 * Opens a debug dialog by reflection: the class and method names are resolved through
 * NativeLibLoader, a new instance is made, and the method is invoked with the activity given to
 * setActivity.
 */
package com.brilavan.game.debug;

import android.app.Activity;
import android.text.TextUtils;

import app.sdk.loader.NativeLibLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class YxHelper {

    private static YxHelper instance;

    private WeakReference<Activity> activityRef;

    private YxHelper() {
    }

    public static YxHelper getInstance() {
        // Synchronized on the class, so concurrent first calls still share one instance.
        synchronized (YxHelper.class) {
            if (instance == null) {
                instance = new YxHelper();
            }
            return instance;
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void showDebugDialog() {
        // setActivity must run first, since activityRef is read outside the try; an activity that
        // has been collected is passed on as null.
        Activity activity = activityRef.get();
        try {
            LogUtil.debug("YXHelper", "yx debugDialog");
            Class<?> clsLS = Class.forName(NativeLibLoader.getInstance().resolveClassName("com.libLocalScreen.LocalScreen"));
            String test = "test";
            Object objLS = clsLS.newInstance();
            Class<?>[] argsTypes = new Class<?>[]{Activity.class};
            Object[] argsValues = new Object[]{activity};
            String testM = NativeLibLoader.getInstance().resolveMethodName("com.libLocalScreen.LocalScreen", test);
            // An empty resolved name falls back to the literal "test"; any reflection or
            // invocation failure is only logged.
            Method methodDebug = clsLS.getMethod(!TextUtils.isEmpty(testM) ? testM : test, argsTypes);
            methodDebug.invoke(objLS, argsValues);
        } catch (Exception e) {
            LogUtil.error("YXHelper", "yx debugDialog error", e);
        }
    }

}
