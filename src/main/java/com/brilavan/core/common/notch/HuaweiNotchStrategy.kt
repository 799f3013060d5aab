/*
 * Detects a notch and measures its height by calling static methods through reflection on a
 * device-specific utility class, which is loaded by name through the context's class loader.
 * hasNotch delegates to the private check. getStatusBarRect reads the size array and passes its
 * height to the inherited getRotationInsets. A missing class or method leaves the result at false
 * or at zero height.
 */
package com.brilavan.core.common.notch

import android.content.Context
import android.graphics.Rect

class HuaweiNotchStrategy : NotchStrategy() {
    private fun hasHuaweiNotch(context: Context): Boolean {
        var ret = false
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return ret
    }

    override fun hasNotch(context: Context): Boolean {
        return hasHuaweiNotch(context)
    }

    override fun getStatusBarRect(context: Context): Rect {
        var y = 0
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            val ret = hasNotchInScreen.invoke(hwNotchSizeUtil) as Boolean
            val getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize")
            val notchSize = getNotchSize.invoke(hwNotchSizeUtil) as IntArray
            if (ret) {
                // Index 1 of the returned size array is used as the height, and only when
                // hasNotchInScreen reports true. Otherwise y stays 0, and getRotationInsets then
                // returns an all-zero Rect.
                y = notchSize[1].toString().toInt()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return getRotationInsets(context, y)
    }
}
