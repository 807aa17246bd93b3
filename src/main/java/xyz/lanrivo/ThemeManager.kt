package xyz.lanrivo

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import xyz.lanrivo.mvvm.R

/**
 * The bar and background colours BaseActivity applies to every screen.
 */
object ThemeManager {
    var config = Config()

    class Config(val isLightStatusBar: Boolean = true,
                 @DrawableRes val windowBackgroundRes: Int = R.color.colorWindowBackground,
                 @ColorRes val colorRes: Int = R.color.colorBackground,
                 val isImmersiveNavigation: Boolean = true)
}
