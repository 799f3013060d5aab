package com.brilavan.core.common.notch

import android.content.Context

/**
 * Overrides only hasNotch; everything else comes from NotchStrategy.
 */
class OppoNotchStrategy : NotchStrategy() {
    override fun hasNotch(context: Context): Boolean {
        // OPPO declares its notch screens as a system feature; the inset is the base status-bar rect.
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }
}
