/*
 * Checks the SDK's start path under Robolectric. The test application is the SDK's application and
 * reaches CoreManager, which tracks the game activity apart from the current one. A restart
 * through AppLifecycleHelper then restores the stored user agreement and the cached configs.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brilavan.core.common.utils.MmkvUtil;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.qq.e.base.IBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    /**
     * Implements IBase, so CoreManager takes it as the callback activity. The ad tests also build
     * this activity.
     */
    public static class GameActivity extends Activity implements IBase {
    }

    @Test
    public void startReachesCoreManagerAndTracksActivities() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SdkApplication);
        assertSame(app, CoreManager.instance().getApplication());

        // setup drives the activity through create, start and resume before the second activity is
        // built.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The IBase activity stays the one for callbacks; the current one follows every resume.
        assertSame(game.get(), CoreManager.instance().getActivity());
        assertSame(other, CoreManager.instance().getCurrentActivity());
        // While the IBase activity is alive, getContext returns it rather than the activity
        // resumed after it.
        assertSame(game.get(), CoreManager.instance().getContext());

        // Once the game activity is destroyed, getContext falls back to the application.
        game.pause().stop().destroy();
        assertSame(app, CoreManager.instance().getContext());
    }

    @Test
    public void applicationStartRestoresConsentAndCachedConfigs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native side caches the configs it serves; the next start begins with none loaded.
        CoreNative.nativeInitNetMMC();
        // Stores the agreement flag as an earlier run would have, before the restart reads it.
        MmkvUtil.putBoolean("sdk_user_agreed", true);
        Field mmConfig = CoreManager.class.getDeclaredField("mmConfig");
        mmConfig.setAccessible(true);
        // Clears the loaded MM config on the shared instance, so the check below can pass only if
        // applicationOnCreate loads the config again.
        mmConfig.set(CoreManager.instance(), null);

        AppLifecycleHelper.applicationAttachBaseContext(app, app.getBaseContext());
        CoreManager.instance().applicationOnCreate(app);

        assertTrue(CoreManager.instance().isUserAgreed());
        // The URL uses the host and port that LocalServer listens on.
        assertEquals("http://127.0.0.1:18321/r/v1/postSdkData", CoreManager.instance().getMmConfig().getString("bigData", ""));
    }
}
