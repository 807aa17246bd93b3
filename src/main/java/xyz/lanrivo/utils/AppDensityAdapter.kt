/*
 * Rescales display metrics so that the screen width in pixels spans a fixed design width in dp.
 * The first call stores the system densities and registers a listener that keeps the stored scaled
 * density current. Each call then writes the new values into both the application's metrics and
 * the activity's metrics.
 */
package xyz.lanrivo.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.util.DisplayMetrics
import xyz.lanrivo.mvvm.R

object AppDensityAdapter {
    private var sNonCompatDensity: Float = 0f
    private var sNonCompatScaledDensity: Float = 0f

    fun setCustomDensity(activity: Activity, application: Application) {
        val resources = application.resources
        val displayMetrics = resources.displayMetrics

        // Zero means the system values have not been stored yet, so they are captured and the
        // listener is registered on the first call only.
        if (sNonCompatDensity == 0f) {
            sNonCompatDensity = displayMetrics.density
            sNonCompatScaledDensity = displayMetrics.scaledDensity
            application.registerComponentCallbacks(DensityConfigListener(application))
        }

        val designWidth = activity.resources.getInteger(R.integer.app_design_width_dp).toFloat()

        // With a screen 1080 pixels wide and a design width of 360, density becomes 3.0.
        val targetDensity = displayMetrics.widthPixels / designWidth
        // Keeps the system font scale: a stored ratio of 3.3 over 2.75 is 1.2, so a density of 3.0
        // gives a scaled density of 3.6.
        val targetScaleDensity = sNonCompatScaledDensity / sNonCompatDensity * targetDensity
        // DENSITY_DEFAULT is 160, so a density of 3.0 gives a densityDpi of 480.
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()

        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaleDensity
        displayMetrics.densityDpi = targetDensityDpi

        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaleDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }

    /**
     * The user can change the system font size, so configuration changes are observed
     * to keep the scaled density in sync.
     */

    private class DensityConfigListener(private val application: Application) : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration?) {
            if (newConfig != null && newConfig.fontScale > 0) {
                sNonCompatScaledDensity = application.resources.displayMetrics.scaledDensity
            }
        }
        override fun onLowMemory() {
        }
    }
}
