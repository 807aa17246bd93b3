/*
 * Sets or clears Flyme's dark status bar icon bit by reflection on hidden
 * WindowManager.LayoutParams fields, returning false when those fields are missing.
 */
package xyz.lanrivo.utils

import android.app.Activity
import android.view.WindowManager

/**
 * Flyme keeps the dark status bar icon switch in hidden WindowManager.LayoutParams fields.
 */
object FlymeStatusBarUtil {
    fun setDarkIcon(activity: Activity, dark: Boolean): Boolean = try {
        val lp = activity.window.attributes
        val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
        val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
        darkFlag.isAccessible = true
        meizuFlags.isAccessible = true
        val bit = darkFlag.getInt(null)
        val flags = meizuFlags.getInt(lp)
        meizuFlags.setInt(lp, if (dark) flags or bit else flags and bit.inv())
        // The changed attributes are assigned back to the window so the new flags take effect.
        activity.window.attributes = lp
        true
    } catch (e: Exception) {
        false
    }
}
