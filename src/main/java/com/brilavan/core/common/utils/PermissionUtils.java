/*
 * Checks and requests runtime permissions for the current process.
 */
package com.brilavan.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    /**
     * Results reach the activity's onRequestPermissionsResult with this code, so that handler must
     * match it.
     */
    private static final int REQUEST_CODE = 0x5d0;

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted; below M they are granted at install.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passes the whole array on; below M nothing is requested.
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }
}
