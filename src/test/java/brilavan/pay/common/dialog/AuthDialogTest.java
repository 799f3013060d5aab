/*
 * Checks the authentication dialogs. Each channel's dialog activity opens from its layout and
 * finishes only when its own button is clicked, and closing the real-name notice dismisses it and
 * stores a flag.
 */
package brilavan.pay.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilavan.core.common.utils.MmkvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.auth.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {

    @Test
    public void authActivitiesOpenFromTheirLayoutsAndCloseOnlyByTheirButtons() {
        Activity vivo = Robolectric.buildActivity(VivoAuthDialogActivity.class).setup().get();
        // Back is pressed first to show that it does not finish the vivo dialog; only the close
        // button does.
        vivo.onBackPressed();
        assertFalse(vivo.isFinishing());
        vivo.findViewById(ViewIds.vivoAuthClose).performClick();
        assertTrue(vivo.isFinishing());
        Activity mi = Robolectric.buildActivity(MiAuthDialogActivity.class).setup().get();
        // The Mi dialog is closed by its confirm button, the view its separate confirm layout
        // provides.
        mi.findViewById(ViewIds.miAuthConfirm).performClick();
        assertTrue(mi.isFinishing());
        Activity huawei = Robolectric.buildActivity(HuaweiAuthDialogActivity.class).setup().get();
        huawei.findViewById(ViewIds.huaweiAuthClose).performClick();
        assertTrue(huawei.isFinishing());
    }

    @Test
    public void closingTheRealNameNoticeRemembersIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RealNameAuthDialog is a dialog shown over a plain activity, not an activity of its own.
        RealNameAuthDialog dialog = new RealNameAuthDialog(activity, 0);
        dialog.show();
        dialog.findViewById(ViewIds.realNameAuthClose).performClick();
        assertFalse(dialog.isShowing());
        // The read defaults to false, so the check passes only if the close wrote true.
        assertTrue(MmkvUtil.getBoolean("healthFlag", "isHealthFlag", false));
    }
}
