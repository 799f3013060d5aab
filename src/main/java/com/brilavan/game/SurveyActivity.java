/*
 * Shows a survey page in a WebView and reports whether it was submitted. onCreate reads the "url"
 * extra and setupWebView loads it; after each page load an injected script calls
 * JsInterface.showDescription with "true" or "false", which sets surveyDone and forwards the
 * result to SurveyHelper. onPause reports false when no submission was seen.
 */
package com.brilavan.game;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.PrimaryIds;
import app.sdk.res.game.ids.ViewIds;
import com.brilavan.core.common.utils.LogUtil;

public class SurveyActivity extends AppCompatActivity {

    private WebView webView;

    private String logTag = "SurveyActivity";

    private String url;

    private boolean surveyDone;

    /**
     * Exposed to page script as window.java_obj; WebView calls its annotated methods on a
     * background thread, not the UI thread.
     */
    public final class JsInterface {
        @JavascriptInterface
        public void showDescription(String result) {
            LogUtil.info(logTag, " 已经完成问卷调查链接： " + url + "   返回值： " + result);
            // Only the exact text "true" counts as submitted; any other value reports false, so a
            // page that finishes loading before submission reports false each time.
            if (result.equals("true")) {
                surveyDone = true;
                SurveyHelper.getInstance().reportSurveyResult(true);
            } else {
                surveyDone = false;
                SurveyHelper.getInstance().reportSurveyResult(false);
            }
        }
    }

    private void bindViews() {
        webView = findViewById(ViewIds.ID_WEB_VIEW);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so that window.java_obj exists when the first page's script
        // runs.
        webView.addJavascriptInterface(new JsInterface(), "java_obj");
        webView.getSettings().setDomStorageEnabled(true);

        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        // Without a url the activity shows a toast, in Chinese when the locale's language code is
        // "zh" and in English otherwise, and then finishes.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")) {
                Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "the URL doesn't exist ", Toast.LENGTH_SHORT).show();
            }
            this.finish();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load: compares the text of the first element with class
                // 'description check__point-state' against the submission confirmation text and
                // passes the outcome, as the string "true" or "false", to showDescription.
                view.loadUrl("javascript:window.java_obj.showDescription(String(document.getElementsByClassName('description check__point-state')[0].innerText==='您的答卷已经提交，感谢您的参与！'));");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView and returns true, so navigation
                // never leaves the activity for an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PrimaryIds.LAYOUT_SURVEY);

        bindViews();

        url = getIntent().getStringExtra("url");

        setupWebView();

        // Reset after setupWebView; page results arrive later through asynchronous load callbacks.
        surveyDone = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen before any "true" result counts as not submitted, so false may be
        // reported again after earlier false reports.
        if (!surveyDone) {
            SurveyHelper.getInstance().reportSurveyResult(false);
        }
    }
}
