/*
 * Decides whether a notch exists by reading a system property through reflection on
 * SystemProperties. The notch is sized from a platform dimen resource, and the code falls back to
 * the base status-bar height when that resource is absent or zero.
 */
package com.brilavan.core.common.notch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect

class XiaomiNotchStrategy : NotchStrategy() {

    @SuppressLint("PrivateApi")
    private val className: String = "android.os.SystemProperties"

    override fun hasNotch(context: Context): Boolean {
        var ret = getSystemProperty("ro.miui.notch", "0")
        // Only the exact string "1" counts as a notch. The default "0", any other value, or a
        // failed lookup all mean no notch.
        return if (ret == "1") {
            //小米刘海屏手机
            true
        } else {
            false
        }
    }

    override fun getStatusBarRect(context: Context): Rect {
        var y: Int
        val resourceId = context.resources
            .getIdentifier("notch_height", "dimen", "android")
        y = if (resourceId > 0) {
            // getDimensionPixelSize rounds to whole pixels, while the base class uses
            // getDimensionPixelOffset, which truncates.
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }

        if (y == 0) {
            return super.getStatusBarRect(context)
        } else {
            return getRotationInsets(context, y)
        }
    }

    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String, defValue: String): String {
        var value = defValue
        try {
            value = Class.forName(className).getMethod("get", String::class.java, String::class.java)
                .invoke(null, key, defValue) as String

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            return value
        }
    }
}
