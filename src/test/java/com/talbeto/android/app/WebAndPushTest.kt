/*
 * Tests WebViewActivity, its JavaScript bridge and the push receiver. web builds the page from an
 * Intent that carries the URL plus optional Boolean or String extras. The shadow WebView then
 * exposes the loaded URL, clients, history and JavaScript interfaces, and nextStarted reads which
 * activity was started from the application. The push test registers the test object itself on
 * EventBus to collect MessageEvent types.
 */
package com.talbeto.android.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.core.loan.FaceRecognitionActivity
import com.talbeto.android.app.core.loan.IDCardActivity
import com.talbeto.android.app.core.loan.LoanActivity
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.core.webview.WebJsBridge
import com.talbeto.android.app.core.webview.WebViewActivity
import com.talbeto.android.app.core.webview.WebViewActivityLauncher
import com.talbeto.android.app.core.webview.WebViewManager
import com.talbeto.android.app.entity.event.MessageEvent
import com.talbeto.android.app.http.RetrofitHelper
import com.talbeto.android.app.push.JPushReceiver
import com.talbeto.android.app.view.HddWebView
import com.yinxiaohua.android.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class WebAndPushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val url = "https://h5.example.com/page"

    private fun web(vararg extras: Pair<String, Any>): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("extra_webview_url", url)
        // Extras must be Boolean or String; any other type fails the cast.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun Activity.webView() = findViewById<HddWebView>(R.id.web_view)
    private fun Activity.title() = findViewById<TextView>(R.id.tv_title).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Runs queued main-looper work, so bridge commands and broadcasts take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each read removes that start from the shadow's queue.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun launcherOpensPageWithTitleAndUrlAndCallerTitleWins() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts through the launcher with a caller title, and the resulting intent builds the
        // page.
        WebViewActivityLauncher(host, "活动", url).start()
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val shadow = shadowOf(page.webView())
        assertEquals(url, shadow.lastLoadedUrl)
        shadow.webChromeClient.onReceivedTitle(page.webView(), "页面标题")
        // The caller's title stays even after the page reports its own.
        assertEquals("活动", page.title())
        // Only checks that handling a load error does not throw, both in the page and with a
        // WebView handled by WebViewManager outside the page.
        shadow.webViewClient.onReceivedError(page.webView(), -8, "timeout", url)
        val bare = WebView(host).also { WebViewManager(host, it, ProgressBar(host)) }
        shadowOf(bare).webViewClient.onReceivedError(bare, -8, "timeout", url)

        val untitled = web()
        shadowOf(untitled.webView()).webChromeClient.onReceivedTitle(untitled.webView(), "页面标题")
        // Without a caller title, the page's own title is shown.
        assertEquals("页面标题", untitled.title())
    }

    @Test
    fun bridgeCommands() {
        val page = web()
        // The bridge is reached under the name the page registers for JavaScript.
        val bridge = shadowOf(page.webView()).getJavascriptInterface("WeixinJSBridge") as WebJsBridge
        val refresh = page.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // invoke gets only a command name, with nulls for the other arguments, and idle follows so
        // the command runs.
        fun run(cmd: String) = bridge.invoke(cmd, null, null).also { idle() }
        fun opens(cmd: String) = run(cmd).let { nextStarted().component!!.className }

        assertEquals(LoginActivity::class.java.name, opens("jumpLogin"))
        assertEquals(LoanActivity::class.java.name, opens("goLoan"))
        assertEquals(IDCardActivity::class.java.name, opens("autoReview"))
        assertEquals(FaceRecognitionActivity::class.java.name, opens("faceRecognition"))
        run("inviteFriends")
        // inviteFriends starts a chooser. The share intent is its EXTRA_INTENT, and the share text
        // holds the invite link.
        val send = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/#/user/invite"))
        run("enablePullDown2Refresh")
        assertTrue(refresh.isEnabled)
        run("disablePullDown2Refresh")
        assertFalse(refresh.isEnabled)
        assertEquals(MainActivity::class.java.name, opens("jumpHome"))
        // jumpHome also finishes the page.
        assertTrue(page.isFinishing)

        // A fresh page is needed because the first one is already finishing.
        val other = web()
        (shadowOf(other.webView()).getJavascriptInterface("WeixinJSBridge") as WebJsBridge).invoke("closeWindow", null, null)
        assertTrue(other.isFinishing)
    }

    @Test
    fun backGoesBackInHistoryUnlessForceFinishAndToolbarButtons() {
        val page = web("extra_custom_right_button_title" to "刷新", "extra_custom_right_button_url" to "$url/right")
        // Two history entries, so back can go back instead of closing.
        shadowOf(page.webView()).apply { pushEntryToHistory(url); pushEntryToHistory("$url/2") }
        page.click(R.id.iv_back)
        assertFalse(page.isFinishing)
        // Back moved to the first entry, and the page stays open.
        assertEquals(url, page.webView().url)
        page.click(R.id.tv_right)
        // The right button loads the URL passed as an extra.
        assertEquals("$url/right", shadowOf(page.webView()).lastLoadedUrl)
        page.click(R.id.tv_close)
        assertTrue(page.isFinishing)

        // With force finish set, back closes the page despite the history.
        val forced = web("extra_webview_force_finish" to true)
        shadowOf(forced.webView()).apply { pushEntryToHistory(url); pushEntryToHistory("$url/2") }
        forced.click(R.id.iv_back)
        assertTrue(forced.isFinishing)
    }

    @Test
    fun loggedInTokenIsCookieOfThePage() {
        val token = RetrofitHelper.getApiService().login("13800138000", "123456").blockingFirst().hddtk
        SPUtils.getInstance().put("hddtk", token)
        web()
        // The page's cookie holds hddtk set to the login token.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("hddtk=$token"))
        // The token must not appear in any WebView log line.
        assertTrue(ShadowLog.getLogsForTag("WebView").none { it.msg.contains("$token") })
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private val events = mutableListOf<Int>()

    @Subscribe
    fun onEvent(e: MessageEvent) {
        events += e.type
    }

    @Test
    fun pushReceiverPaths() {
        // Unregistered in finally so this instance stops receiving events after the test.
        EventBus.getDefault().register(this)
        try {
            for (action in listOf("NOTIFICATION_RECEIVED", "MESSAGE_RECEIVED")) {
                // Cleared before each broadcast, so the flag proves this broadcast set it.
                SPUtils.getInstance().remove("new_notification")
                events.clear()
                // Both received actions must set the flag and post exactly one new-notification
                // event.
                app.sendBroadcast(Intent("cn.jpush.android.intent.$action").putExtra("k", "v"))
                idle()
                assertTrue(SPUtils.getInstance().getBoolean("new_notification"))
                assertEquals(listOf(JPushReceiver.CODE_NEW_NOTIFICATION), events)
            }
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // Opening a notification starts MainActivity with NEW_TASK, because a receiver has no
        // activity to start from.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("k", "v"))
        idle()
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
