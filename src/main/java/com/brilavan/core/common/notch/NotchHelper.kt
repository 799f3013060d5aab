/*
 * Computes the part of an activity's window that the notch does not cover. Above API P it reads
 * the platform DisplayCutout from the decor view's root insets. On O and P it picks a
 * NotchStrategy subclass by Build.BRAND, and below O it reports no notch. getSafeRect shrinks the
 * visible display frame by the chosen insets. Because the cutout path throws while root insets are
 * unavailable, callers must wait until the window is attached, which the exception message ties to
 * onWindowFocusChanged.
 */
package com.brilavan.core.common.notch

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import androidx.annotation.RequiresApi
import java.util.Locale

@SuppressLint("ObsoleteSdkInt")
object NotchHelper {

    @JvmStatic
    fun hasNotch(activity: Activity): Boolean {
        var isNotch = false
        when {
            // The comparison is strict, so API P itself takes the vendor strategy branch and the
            // cutout API is used only from Q upward.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> {
                isNotch = getDisplayCutout(activity) != null
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                isNotch = createNotchStrategy().hasNotch(activity)
            }
        }
        return isNotch

    }

    @JvmStatic
    fun getSafeRect(activity: Activity): Rect {
        // 获取状态区域
        val vf = getVisibleFrame(activity)
        // 获取刘海区域
        val nf = when {
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P -> getCutoutRect(activity)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> getStrategyRect(activity)
            else -> Rect(0, 0, 0, 0)
        }
        // 重写计算
        vf.apply {
            left += nf.left
            top += nf.top
            right -= nf.right
            bottom -= nf.bottom
        }
        return vf
    }

    /**
     * 获取窗口可见区域的rect
     */
    private fun getVisibleFrame(activity: Activity): Rect {
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect
    }

    /**
     * 获取级别O的区域算法
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun getStrategyRect(activity: Activity): Rect {
        val strategy = createNotchStrategy()
        return if (strategy.hasNotch(activity)) {
            strategy.getStatusBarRect(activity)
        } else {
            Rect()
        }
    }

    /**
     * 根据手机厂商创建级别O的刘海策略
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotchStrategy(): NotchStrategy {
        val brand: String = getBrand()
        // Upper-casing with Locale.ROOT keeps the match independent of the device locale. Unlisted
        // brands get the base strategy, whose hasNotch always returns false.
        return when (brand.uppercase(Locale.ROOT)) {
            "HUAWEI" -> {
                HuaweiNotchStrategy()
            }
            "XIAOMI" -> {
                XiaomiNotchStrategy()
            }
            "OPPO" -> {
                OppoNotchStrategy()
            }
            "VIVO" -> {
                VivoNotchStrategy()
            }
            else ->
                NotchStrategy()
        }
    }

    /**
     * 获取级别P的区域算法
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private fun getCutoutRect(activity: Activity): Rect {
        val cutout = getDisplayCutout(activity)
            ?: return Rect()

        return Rect(
            cutout.safeInsetLeft,
            cutout.safeInsetTop,
            cutout.safeInsetRight,
            cutout.safeInsetBottom
        )
    }

    /**
     * 获取级别P的DisplayCutout
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private fun getDisplayCutout(activity: Activity): DisplayCutout? {
        val rootWindowInsets = activity.window.decorView.rootWindowInsets
            ?: throw NullPointerException("请在onWindowFocusChanged获取")
        return rootWindowInsets.displayCutout
    }

    /**
     * 获取手机厂商
     */
    private fun getBrand(): String {
        return Build.BRAND
    }

}
