/*
 * Sets status bar transparency, full-screen layout and icon darkness, choosing among API-level
 * branches and, on Xiaomi and Meizu devices, vendor-specific routines. The public methods read and
 * rewrite the decor view's systemUiVisibility flags. The MIUI routine reaches a vendor window
 * method through reflection, and the Flyme routine hands off to another helper.
 */
package xyz.lanrivo.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarHelper {
    /**
     * On API 21 and up, lets content draw under a transparent status bar while keeping a stable
     * layout; older versions are left unchanged.
     */
    fun setFullScreen(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * The two vendor checks are separate ifs and the native call always follows, so on API 23 and
     * up the standard light-status-bar flag is applied even after a vendor routine has run.
     */
    fun setStatusBarCompat(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)) {
            setMIUIStatusBar(activity, dark)
        }
        if (Build.MANUFACTURER.equals("meizu", ignoreCase = true)) {
            setFlymeStatusBar(activity, dark)
        }
        setStatusBarNative(activity, dark)
    }

    fun setStatusBarNative(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var flags = activity.window.decorView.systemUiVisibility
            // Dark means dark icons, which is expressed by setting the light-status-bar flag;
            // clearing that flag keeps every other flag.
            flags = if (dark) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            activity.window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * Goes down three API tiers: 23 and up also controls icon color, 21 to 22 only makes the bar
     * transparent under a full-screen layout, and 19 to 20 falls back to a translucent status bar.
     * The vendor routines then run to set the icon color.
     */
    fun setTransparent(activity: Activity, darkIcon: Boolean) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            var systemUI_Flags = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            systemUI_Flags = if (darkIcon) {
                systemUI_Flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUI_Flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUI_Flags
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val systemUI_Flags = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = systemUI_Flags
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)) {
            setMIUIStatusBar(activity, darkIcon)
        } else if (Build.MANUFACTURER.equals("meizu", ignoreCase = true)) {
            setFlymeStatusBar(activity, darkIcon)
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the framework's status_bar_height dimension by name; an id of 0 means it was
        // not found, so 0 pixels are returned.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Returns false as soon as any reflection step throws, so the native flags below are then left
     * untouched; returns true once the vendor flag call has succeeded.
     */
    private fun setMIUIStatusBar(activity: Activity, dark: Boolean): Boolean {
        var result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            // MIUI exposes its dark status bar mode through a hidden window flag
            try {
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // The field is static, so the object passed to getInt is not used to read it.
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagMethod = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (dark) {
                    // The flag is passed as both value and mask to set it; passing 0 with the flag
                    // as mask clears it.
                    extraFlagMethod.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    extraFlagMethod.invoke(window, 0, darkModeFlag)
                }
                result = true
            } catch (ignored: Exception) {
                return false
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        // Assigns the light flag alone, replacing every flag held before, whereas
                        // the other branch clears only that one bit.
                        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        val oldVis = window.decorView.systemUiVisibility
                        val newVis = oldVis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        window.decorView.systemUiVisibility = newVis
                    }
                }
                result = true
            } catch (ignored: Exception) {

            }
        }
        return result
    }

    private fun setFlymeStatusBar(activity: Activity, dark: Boolean) {
        FlymeStatusBarUtil.setDarkIcon(activity, dark)
    }
}
