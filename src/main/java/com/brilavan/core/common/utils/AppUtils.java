/*
 * Empties the app's cache folders by deleting every file and subfolder beneath them, depth first.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

import java.io.File;

public class AppUtils {
    /**
     * Deletes the contents of the app's internal and external cache folders.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children go first because File.delete fails on a non-empty folder; for a plain file
            // listFiles gives null and the recursion stops.
            deleteContents(f);
            f.delete();
        }
    }
}
