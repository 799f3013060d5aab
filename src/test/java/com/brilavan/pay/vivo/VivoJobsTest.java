package com.brilavan.pay.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.brilavan.core.common.sdk.PluginRegistry;
import com.brilavan.core.common.sdk.callback.login.VivoAccountListener;
import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.PaySdkTest;
import com.brilavan.pay.vivo.service.PayVivoServiceImpl;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.ExampleGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoJobsTest extends PaySdkTest {

    @Test
    public void theLaunchActivitySignsInWithARealNamedLocalAccount() throws Exception {
        ExampleGame.registerLauncher(PayGame.class);
        clearEvents();
        startSdk();
        await(() -> !MmkvUtil.getString("vivo_openid", "").isEmpty());
        idle();
        // A sign-in retry that an earlier test's game scheduled may add a second row here.
        assertFalse(events("app_login_succ").isEmpty());
        JSONObject user = events("app_userinfo_post").get(0);
        assertEquals("1", user.getString("realname"));
        assertEquals("18", user.getString("age"));
    }

    @Test
    public void aCancelledLoginOffersToLogInAgain() {
        startSdk();
        VivoUnionSDK.setLoginCancelled(true);
        List<String> heard = new CopyOnWriteArrayList<>();
        new PayVivoServiceImpl().doLogin(new VivoAccountListener() {
            @Override
            public void onVivoAccountLogin(String uid, String accessToken, String sourcePackage) {
                heard.add("login");
            }

            @Override
            public void onVivoAccountLogout(int status) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
                heard.add("cancel");
            }
        });
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof LoginCancelDialog && dialog.isShowing());
        VivoUnionSDK.setLoginCancelled(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel, login]", heard.toString());
        assertFalse(MmkvUtil.getString("vivo_openid", "").isEmpty());
    }

    @Test
    public void theChannelSourceReachesThePluginSlot() throws Exception {
        Utils.getSettings().put("vivo_channel_info", "{\"cid\":\"c7\"}");
        try {
            startSdk();
            List<String> heard = new CopyOnWriteArrayList<>();
            PluginRegistry.vivoPlugin.addChannelSourceParamsListener(heard::add);
            assertEquals("[{\"cid\":\"c7\"}]", heard.toString());
            assertEquals("{\"cid\":\"c7\"}", new PayVivoServiceImpl().getChannelSourceParams());
        } finally {
            Utils.getSettings().remove("vivo_channel_info");
        }
    }
}
