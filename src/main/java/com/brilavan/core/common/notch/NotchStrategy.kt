/*
 * Base strategy: it reports no notch and reserves the system status bar height on one edge, which
 * the display rotation selects. Subclasses override the detection or the height and reuse
 * getRotationInsets for the edge mapping.
 */
package com.brilavan.core.common.notch

import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager

open class NotchStrategy {
    /**
     * 是否有刘海
     */
    open fun hasNotch(context: Context): Boolean {
        return false
    }

    /**
     * 获取状态栏区域，按屏幕方向预留状态栏高度
     */
    open fun getStatusBarRect(context: Context): Rect {
        // 获取手机状态栏高度
        var statusHeight: Int
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing platform dimen gives 0, which getRotationInsets turns into an all-zero Rect.
        statusHeight = if (resourceId > 0) {
            context.resources.getDimensionPixelOffset(resourceId)
        } else {
            0
        }
        return getRotationInsets(context, statusHeight)
    }

    /**
     * 根据屏幕方向获取区域范围，在对应的一边预留h 高度 其他为0
     * @param h 预留的高度
     */
    fun getRotationInsets(context: Context, h: Int): Rect {
        // 获取屏幕方向
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // ROTATION_180 falls through to the else branch, so nothing is reserved in that rotation.
        // For example, h = 80 at ROTATION_90 gives Rect(80, 0, 0, 0).
        return when (wm.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> {
                Rect(0, h, 0, 0)
            }
            Surface.ROTATION_90 -> {
                Rect(h, 0, 0, 0)
            }
            Surface.ROTATION_270 -> {
                Rect(0, 0, h, 0)
            }
            else -> {
                Rect(0, 0, 0, 0)
            }
        }
    }
}
