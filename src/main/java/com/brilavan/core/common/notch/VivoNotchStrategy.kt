/*
 * Detects a notch by querying a platform feature class that is looked up by name, and counts
 * either the notch feature or the rounded-corner feature as a notch. The height comes from the
 * inherited status-bar logic.
 */
package com.brilavan.core.common.notch

import android.annotation.SuppressLint
import android.content.Context

class VivoNotchStrategy : NotchStrategy() {
    @SuppressLint("PrivateApi")
    private fun isFeatureSupported(featureId: Int): Boolean {
        var ret = false
        try {
            val cl = Class.forName("android.util.FtFeature")
            val get = cl.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(cl, featureId) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return ret
    }

    override fun hasNotch(context: Context): Boolean {
        val VIVO_NOTCH = 0x00000020 //是否有刘海
        val VIVO_FILLET = 0x00000008 //是否有圆角
        // `or` on Booleans does not short-circuit, so both feature queries run even when the first
        // one returns true.
        return isFeatureSupported(VIVO_NOTCH) or isFeatureSupported(VIVO_FILLET)
    }
}
