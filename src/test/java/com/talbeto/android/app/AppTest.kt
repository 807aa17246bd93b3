package com.talbeto.android.app

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.e.UserManager
import apiserver.ApiServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the stand-in server runs once per test JVM and the app's domain
 * setting points at it; every test starts logged out.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun pointAppAtServer() {
        SPUtils.getInstance().put("domain", server.baseUrl)
        UserManager.hddtk = null
        UserManager.phone = null
    }

    /** Runs the main looper until the condition holds (network answers come back through it). */
    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    companion object {
        val server: ApiServer by lazy { ApiServer.start(0) }
    }
}
