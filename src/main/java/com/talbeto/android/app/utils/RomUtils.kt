/*
 * Reads system properties by reflection to name the vendor ROM and its version.
 */
package com.talbeto.android.app.utils

import android.os.Build

/**
 * Names the vendor ROM by the system property that each one sets.
 */
object RomUtils {
    /**
     * Iteration follows insertion order, so the first listed ROM with a non-empty property wins.
     */
    private val ROM_PROPERTIES = linkedMapOf(
            "MIUI" to "ro.miui.ui.version.name",
            "EMUI" to "ro.build.version.emui",
            "ColorOS" to "ro.build.version.opporom",
            "Funtouch" to "ro.vivo.os.version")

    fun getRomName(): String = ROM_PROPERTIES.entries.firstOrNull { getProp(it.value).isNotEmpty() }?.key
            ?: if (Build.DISPLAY.contains("Flyme", true)) "Flyme" else "Android"

    /**
     * Flyme and Android have no property entry, so their version falls back to Build.DISPLAY.
     */
    fun getRomVersion(): String = ROM_PROPERTIES[getRomName()]?.let { getProp(it) } ?: Build.DISPLAY

    private fun getProp(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }
}
