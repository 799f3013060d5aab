/*
 * Robolectric tests of CoreManager's web entry points. Pages open as WebActivity intents carrying
 * url and title extras, and feedback pages pass a value Base64-encoded in the url. A store jump
 * with unreadable JSON becomes a plain browser intent, and a WebDialog's JavaScript bridge
 * forwards actions to the callback set with setHbCallback. Each test builds a fresh IBase game
 * activity and reads the intents started from it through Robolectric's shadow.
 */
package com.brilavan.core.kinetic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilavan.core.kinetic.jni.CoreNative;
import com.qq.e.base.IBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.CoreManager;

@RunWith(RobolectricTestRunner.class)
public class WebManagerTest {
    public static class GameActivity extends Activity implements IBase {
    }

    private Activity game;

    @Before
    public void setUp() {
        // An IBase activity: CoreManager.getActivity() prefers it over any earlier one.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The next started page and the decoded value= of its url. */
    private String[] nextPage() throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // Takes everything after the first value= (6 characters long) to the end of the url, then
        // decodes it as URL-safe Base64 into UTF-8 text.
        String value = url.substring(url.indexOf("value=") + 6);
        return new String[] {intent.getStringExtra("title"), new String(Base64.decode(value, Base64.URL_SAFE), "UTF-8")};
    }

    @Test
    public void openWebUrlShowsPageAndCloseWebPageFinishesIt() {
        CoreManager.instance().openWebUrl("https://h.example/act.html", "Act");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("https://h.example/act.html", intent.getStringExtra("url"));
        // The intent is replayed into a real WebActivity so its title and its finishing can be
        // checked.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Act", page.getTitle());

        // Closing by the same url finishes the open page.
        CoreManager.instance().closeWebPage("https://h.example/act.html");
        assertTrue(page.isFinishing());
    }

    @Test
    public void feedbackPagesCarryEncodedValue() throws Exception {
        CoreManager.instance().openFeedback("App", "u1", true);
        JSONObject value = new JSONObject(nextPage()[1]);
        assertEquals("u1", value.getString("loginid"));
        // The boolean true travels as the string "1".
        assertEquals("1", value.getString("isshowQA"));

        // A blank title gets the default label.
        CoreManager.instance().openQuestionFeedback("u2", " ");
        String[] page = nextPage();
        assertEquals("【用户反馈】", page[0]);
        // This value is query-style text, not JSON, with loginid set between ampersands.
        assertTrue(page[1].contains("&loginid=u2&"));
    }

    @Test
    public void badStoreJsonFallsBackToBrowser() {
        // Store info that is not JSON doesn't stop the jump; the url opens with ACTION_VIEW
        // instead.
        CoreManager.instance().jumpToStoreOrUrl("https://h.example/app", "{bad");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://h.example/app"), intent.getData());
    }

    @Test
    public void dialogActionReachesNativeRewardPath() throws Exception {
        final List<String> answers = new ArrayList<>();
        CoreManager.instance().setHbCallback(new CoreNative.HBResponseCallback() {
            @Override
            public void onResponse(int code, String type, String data) {
                answers.add(code + " " + type + " " + data);
            }
        });
        CoreManager.instance().openWebDialog("https://h.example/reward.html", "Reward");
        ShadowLooper.idleMainLooper();
        // openWebDialog shows a WebDialog rather than starting an activity, so it is found as
        // Robolectric's latest dialog.
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        assertEquals("https://h.example/reward.html", shadowOf(webView).getLastLoadedUrl());

        ((WebDialog.JsBridge) shadowOf(webView).getJavascriptInterface("java_obj")).onAction("giveReward", "100");
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        // The callback got code 0, the action as its type and the action's argument as its data.
        assertEquals("[0 giveReward 100]", answers.toString());
    }

    /**
     * A depth-first search in child order that returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
