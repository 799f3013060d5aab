/*
 * Reads the installed package's version code and name from PackageManager and caches both in
 * static fields. It then compares them with the pair stored through MmkvUtil under "version" and
 * "version_name". isVersionChanged returns true when that stored pair is missing or differs, and
 * saveVersion writes the current pair, so later checks return false until the installed version
 * changes.
 */
package com.brilavan.core.common.sdk.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brilavan.core.common.utils.MmkvUtil;

public class VersionUtils {
    /**
     * -1 means not yet read; a failed lookup sets it back to -1, so the next call queries
     * PackageManager again.
     */
    private static long versionCode = -1;
    private static String versionName = "";

    public static long getVersionCode(Context context) {
        if (versionCode == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // From API 28 the long code is used, which also carries the major-version high
                // bits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        }
        return versionCode;
    }

    public static boolean isVersionChanged(Context context) {
        boolean changed = true;
        boolean hasVersionCode = MmkvUtil.contains("version");
        if (hasVersionCode && MmkvUtil.contains("version_name")) {
            long currentVersionCode = getVersionCode(context);
            long saveVersionCode = MmkvUtil.getLong("version", -1);
            // getVersionCode on the line above has already filled versionName, so this read
            // reflects the installed package.
            String currentVersionName = versionName;
            String saveVersionName = MmkvUtil.getString("version_name", "");
            if (currentVersionCode == saveVersionCode && currentVersionName.equals(saveVersionName)) {
                changed = false;
            }
        }
        return changed;
    }

    public static void saveVersion(Context context) {
        MmkvUtil.putLong("version", getVersionCode(context));
        MmkvUtil.putString("version_name", versionName);
    }


}
