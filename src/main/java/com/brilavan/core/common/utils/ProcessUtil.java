/*
 * Tells whether the calling process is the app's main one by comparing its process name with the
 * package name.
 */
package com.brilavan.core.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

public class ProcessUtil {
    /**
     * True when this process is the app's main one (its name is the package name).
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P the name is available directly; earlier versions search the running processes
            // for this pid.
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    name = info.processName;
                }
            }
        }
        // A name that was never found stays null and gives false.
        return context.getPackageName().equals(name);
    }
}
