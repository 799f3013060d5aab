/*
 * Robolectric tests for notch detection. A plain emulated screen has no cutout, so NotchHelper
 * reports none and gives the whole visible display frame as the safe area. OppoNotchStrategy
 * answers from a single system feature flag in the package manager.
 */
package com.brilavan.core.common.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotchHelperTest {
    @Test
    public void screenWithoutCutoutHasNoNotchAndFullSafeRect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect frame = new Rect();
        // The expected safe rect is read from the decor view after setup, so both sides measure
        // the same laid-out window.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        assertFalse(NotchHelper.hasNotch(activity));
        assertEquals(frame, NotchHelper.getSafeRect(activity));
    }

    @Test
    public void oppoNotchFollowsSystemFeature() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OppoNotchStrategy oppo = new OppoNotchStrategy();
        assertFalse(oppo.hasNotch(activity));
        // The feature is turned on through Robolectric's package manager shadow. The same instance
        // then answers differently, so the flag is read on each call rather than cached.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(oppo.hasNotch(activity));
    }
}
