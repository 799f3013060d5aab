package com.brilavan.core.kinetic.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens web pages in WebActivity and closes them by url.
 */
public class WebManager {
    private static final WebManager INSTANCE = new WebManager();
    /** Pages that are open now, in opening order. */
    final List<WebActivity> pages = new ArrayList<>();

    public static WebManager getInstance() {
        return INSTANCE;
    }

    public void openWeb(Context context, String url, String title, String tag) {
        LogUtil.d("WebManager", "openWeb " + tag + " " + url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes every open page showing url; activity is the caller's current activity.
     */
    public void closeWeb(Activity activity, String url) {
        for (WebActivity page : new ArrayList<>(pages)) {
            if (page.getUrl() != null && page.getUrl().equals(url)) {
                page.finish();
            }
        }
    }
}
