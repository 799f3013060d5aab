package com.brilavan.core.kinetic.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page opened by WebManager: a title bar with a close control above a WebView.
 */
public class WebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(WebDialog.buildContent(this, title, webView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        webView.loadUrl(url);
        WebManager.getInstance().pages.add(this);
    }

    @Override
    protected void onDestroy() {
        WebManager.getInstance().pages.remove(this);
        super.onDestroy();
    }

    public String getUrl() {
        return url;
    }
}
