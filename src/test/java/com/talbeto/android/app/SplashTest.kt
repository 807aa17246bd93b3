/*
 * Drives SplashActivity against the server's version data. The first test starts whatever activity
 * the manifest marks as launcher and expects it to finish into MainActivity. The upgrade tests
 * wrap their body in withVersions, which edits the server's "version" object and restores it
 * afterwards; they then wait for the AlertDialog and click a button. An optional upgrade can be
 * skipped, while a forced one hides the skip button and hands the downloaded file to the
 * installer.
 */
package com.talbeto.android.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.core.splash.SplashActivity
import com.yinxiaohua.android.app.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

class SplashTest : AppTest() {
    @Test
    fun launcherEntryStartsSplashWithItsLayoutThenMainWhenUpToDate() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is HddApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        assertEquals(app.getString(R.string.app_name), splash.findViewById<TextView>(R.id.tv_splash).text.toString())

        idleUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash screen is expected to store the server's wechatId in preferences.
        assertEquals("hdd_kefu01", SPUtils.getInstance().getString("wechatId"))
    }

    @Test
    fun optionalUpgradeOffersBothButtonsAndLaterGoesOn() = withVersions("1.2.0", "1.0.0") {
        val splash = startSplash()
        val dialog = upgradeDialog()
        assertEquals("发现新版本 v1.2.0", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        // The negative button goes on to the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun forcedUpgradeDownloadsTheServersFileAndStartsTheInstaller() = withVersions("1.2.0", "1.2.0") {
        val splash = startSplash()
        val dialog = upgradeDialog()
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        var install: Intent? = null
        // The installer is started for a result. The test requires request code 4665 and keeps
        // polling until such a start is recorded.
        idleUntil { install = shadowOf(splash).nextStartedActivityForResult?.let { assertEquals(4665, it.requestCode); it.intent }; install != null }
        // The APK is passed as a content URI through the app's FileProvider authority.
        assertEquals("content", install!!.data!!.scheme)
        assertEquals("com.yinxiaohua.android.app.fileprovider", install!!.data!!.authority)
        // The file is named package name, underscore, version, ".apk", and sits in the app's
        // external Downloads directory.
        val apk = File(splash.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.yinxiaohua.android.app_1.2.0.apk")
        // The downloaded bytes must equal the server's file byte for byte.
        assertArrayEquals(URL(server.baseUrl + "files/hdd-release.apk").readBytes(), apk.readBytes())
    }

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun upgradeDialog(): AlertDialog {
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun withVersions(latest: String, minimum: String, body: () -> Unit) {
        val version = server.data.getAsJsonObject("version")
        // A deep copy is kept because addProperty changes the shared object in place. The finally
        // block puts it back even when body fails, so later tests see the original versions.
        val saved = version.deepCopy()
        version.addProperty("latest", latest)
        version.addProperty("minimum", minimum)
        try {
            body()
        } finally {
            server.data.add("version", saved)
        }
    }
}
