/*
 * Robolectric tests of AgreementManager and the agreement screens that CoreManager opens. The
 * first test serves an agreement config from a LocalServer and checks that requestAgreement
 * reports its flag through the callback, caches the raw JSON under dn_agreement, exposes email and
 * age limit, and answers a second call from memory. The other two open the agreement and policy
 * pages and walk the two-step consent withdrawal dialog.
 */
package sdk.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.sdk.core.CoreManager;
import app.sdk.core.LocalServer;
import app.sdk.core.SdkStartTest;

import com.brilavan.core.common.utils.MmkvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgreementManagerTest {
    /**
     * agreementFlag "1" is the flag the callback reports as 1, and sl 3 is the value getAgeLimit
     * returns.
     */
    private static final String CONFIG = "{\"agreementFlag\":\"1\",\"email\":\"help@game.example\",\"audit\":0,\"sl\":3}";

    /** The agreement's requests; other parts' background requests may reach the server too. */
    private static java.util.List<String> agreementRequests(LocalServer server) {
        // Filters by the /c/getMmparam/ prefix, so counts cover only this feature's requests.
        return server.requests.stream().filter(r -> r.startsWith("/c/getMmparam/")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void requestAgreementFetchesCachesAndReportsTheFlag() throws Exception {
        try (LocalServer server = new LocalServer().answer("/c/getMmparam/v5", 200, CONFIG)) {
            // Room for both calls' flags; poll returns null on timeout, which fails assertEquals.
            BlockingQueue<Integer> flags = new ArrayBlockingQueue<>(2);
            AgreementManager.shared().requestAgreement(flags::add);

            assertEquals(Integer.valueOf(1), flags.poll(10, TimeUnit.SECONDS));
            // The first agreement request carries an appid parameter.
            assertTrue(agreementRequests(server).get(0).contains("appid="));
            assertEquals(CONFIG, MmkvUtil.getString("dn_agreement", ""));
            assertEquals("help@game.example", AgreementManager.shared().getEmail());
            assertEquals(3, AgreementManager.shared().getAgeLimit());

            // Fetched once: a second request answers from memory without the network.
            AgreementManager.shared().requestAgreement(flags::add);
            assertEquals(Integer.valueOf(1), flags.poll(1, TimeUnit.SECONDS));
            // Still one request after the second call.
            assertEquals(1, agreementRequests(server).size());
        }
    }

    @Test
    public void agreementPagesOpenWithTheirParameters() {
        Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup();
        CoreManager.instance().openSdkWindow();
        // getNextStartedActivity takes the next started intent off the shadow application's queue,
        // so each call reads the page just opened.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith(AgreementManager.shared().getAgreementUrl() + "?t=0&appname="));

        CoreManager.instance().openRankPanel();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // openRankPanel opens the policy URL with the same parameters.
        assertTrue(page.getStringExtra("url").startsWith(AgreementManager.shared().getPolicyUrl() + "?t=0&appname="));
    }

    @Test
    public void withdrawingConsentAsksTwiceAndShowsTheContactEmail() {
        Robolectric.buildActivity(SdkStartTest.GameActivity.class).setup();
        CoreManager.instance().showAgreement();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog shown after the click is up before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog is a new one, not the first shown again.
        assertTrue(exit != confirm && exit.isShowing());
        TextView message = exit.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(AgreementManager.shared().getEmail()));
    }
}
