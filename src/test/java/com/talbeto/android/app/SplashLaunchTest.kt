package com.talbeto.android.app

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.talbeto.android.app.core.main.MainActivity
import com.yinxiaohua.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SplashLaunchTest : AppTest() {
    @Test
    fun launcherEntryStartsSplashWithItsLayoutThenMain() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is HddApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        assertEquals(app.getString(R.string.app_name), splash.findViewById<TextView>(R.id.tv_splash).text.toString())

        idleUntil { splash.isFinishing }
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
