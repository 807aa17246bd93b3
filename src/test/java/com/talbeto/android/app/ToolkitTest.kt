/*
 * Tests helpers from the app and its MVVM library on a bare host screen, ToolkitHost. Most tests
 * build the host and call one helper directly. The countdown test swaps RxJava's computation
 * scheduler for a TestScheduler, so seconds pass only when after advances it; resetPlugins undoes
 * this after every test. The swipe tests send hand-built touch events through touch and drag,
 * which share down as the gesture's start time.
 */
package com.talbeto.android.app

import android.content.Intent
import android.graphics.Color
import android.os.*
import android.view.*
import android.view.MotionEvent.*
import android.view.View.*
import android.view.WindowManager.LayoutParams.*
import android.view.inputmethod.InputMethodManager
import android.widget.*
import com.blankj.utilcode.util.SPUtils
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.talbeto.android.app.core.main.mall.CountDownTextView
import com.talbeto.android.app.core.splash.SplashActivity
import com.talbeto.android.app.core.webview.WebViewActivity
import com.talbeto.android.app.d.*
import com.talbeto.android.app.databinding.FragmentVoucherCenterBinding
import com.talbeto.android.app.e.ProductFactory
import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.utils.FormChecker
import com.yinxiaohua.android.app.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import xyz.lanrivo.mvvm.*
import xyz.lanrivo.utils.*

/** A bare library screen (needs no manifest entry). */
class ToolkitHost : BaseActivity<BaseViewModel, FragmentVoucherCenterBinding>() {
    // This is the layout the base class shows. Its binding type, FragmentVoucherCenterBinding, is
    // what views returns.
    override fun getContentViewResId() = R.layout.fragment_voucher_center
    override fun onDataBinding() {}
    // Gives tests the binding, for example the phone EditText used by the swipe test.
    val views get() = binding
}

class ToolkitTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by every countDown call in a test, so advancing it ticks all views made in that test.
     */
    private val ticks = TestScheduler()
    private fun host() = Robolectric.buildActivity(ToolkitHost::class.java).setup()
    private fun Toast.text() = view!!.findViewById<TextView>(xyz.lanrivo.mvvm.R.id.toast_text).text.toString()

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    @Test
    fun formCheckerRulesAndToasts() {
        // Any string resource works as the field name, since the toasts embed its text.
        val n = R.string.app_name
        assertTrue(FormChecker.isBankCardMatch("4111111111111111", n) && FormChecker.isRegexMatch("\\d{6}", "123456", n) && FormChecker.isAgreePolicy(true, n))
        // A changed last digit, 15 digits and a letter must each fail.
        for (bad in listOf("4111111111111112", "411111111111111", "41111111111a1111")) assertFalse(bad, FormChecker.isBankCardMatch(bad, n))
        assertFalse(FormChecker.isRegexMatch("\\d{6}", "12345a", n))
        assertFalse(FormChecker.isAgreePolicy(false, n))
        val name = app.getString(n)
        // Three bad card numbers and one bad code give four identical toasts. The unticked policy
        // then adds one more, for five in all.
        assertEquals(List(4) { "请输入正确的$name" } + "请阅读并勾选$name", shadowOf(app).shownToasts.map { it.text() })
    }

    private fun countDown(seconds: Long): CountDownTextView {
        // Must be set before the view subscribes, so its ticks run on the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
        val act = host().get()
        return CountDownTextView(act, null).apply {
            (act.window.decorView as ViewGroup).addView(this)
            // The deadline is the given seconds plus 990 ms ahead of the wall clock. Worked: 3726
            // s is 1 h 2 min 6 s, and the first text expected is 01:02:05.
            limitDateMs = System.currentTimeMillis() + seconds * 1000 + 990
        }
    }

    private fun CountDownTextView.after(seconds: Long): String {
        // Advancing the TestScheduler fires the due ticks, and idling the main looper delivers
        // their text updates.
        ticks.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        return text.toString()
    }

    @Test
    fun countDownTextsStopWhenHiddenAndResumeFromClock() {
        val view = countDown(3726)
        // After 1 more second the text is 01:02:04; after 60 more it is 01:01:04.
        assertEquals(listOf("01:02:05", "01:02:04", "01:01:04"), listOf(0L, 1, 60).map { view.after(it) })
        view.dispatchWindowVisibilityChanged(View.GONE)
        // While hidden, advancing 5 seconds leaves the text unchanged.
        assertEquals("01:01:04", view.after(5))
        // the clock barely moved: shown again, it counts from the clock, not its ticks
        view.dispatchWindowVisibilityChanged(View.VISIBLE)
        assertEquals("01:02:05", view.after(0))
        // 360001 s is 100 h and 1 s. Hours are not cut to two digits, so the text reads 100:00:00.
        val long = countDown(360001)
        assertEquals(listOf("100:00:00", "99:59:59"), listOf(0L, 1).map { long.after(it) })
        // A deadline already in the past gives empty text.
        assertEquals("", countDown(-5).after(3))
    }

    @Test
    fun toastHasCustomLayoutAndLatestReplacesPrevious() {
        ToastHelper.showToast("first")
        val first = ShadowToast.getLatestToast()
        ToastHelper.showToast("second")
        // Showing a second toast cancels the first.
        assertTrue(shadowOf(first).isCancelled)
        assertEquals("second", ShadowToast.getLatestToast().text())
    }

    @Test
    fun statusBarHelperFlags() {
        val act = host().get()
        val w = act.window
        val d = w.decorView
        // Destructures the three flag constants into short names.
        val (stable, light, bars) = listOf(SYSTEM_UI_FLAG_LAYOUT_STABLE, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val full = stable or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        d.systemUiVisibility = stable
        // true adds the light-status-bar flag and keeps the stable flag; false removes only the
        // light flag.
        StatusBarHelper.setStatusBarNative(act, true)
        assertEquals(stable or light, d.systemUiVisibility)
        StatusBarHelper.setStatusBarNative(act, false)
        assertEquals(stable, d.systemUiVisibility)
        w.addFlags(FLAG_TRANSLUCENT_STATUS)
        // Expected to clear the translucent flag, set the draw-system-bar-backgrounds flag, and
        // lay out full-screen with light icons.
        StatusBarHelper.setTransparent(act, true)
        assertEquals(bars, w.attributes.flags and (bars or FLAG_TRANSLUCENT_STATUS))
        assertEquals(full or light, d.systemUiVisibility)
        w.statusBarColor = Color.RED
        // Full screen drops the light flag and makes the status bar color transparent, even though
        // it was red.
        StatusBarHelper.setFullScreen(act)
        assertEquals(full, d.systemUiVisibility)
        assertEquals(Color.TRANSPARENT, w.statusBarColor)
        // This is 24 dp converted to pixels and rounded; at density 1 it is 24.
        assertEquals((24 * act.resources.displayMetrics.density + 0.5f).toInt(), StatusBarHelper.getStatusBarHeight(act))
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp-xxhdpi")
    fun densityFitsDesignWidthKeepingFontScale() {
        val m = host().get().resources.displayMetrics
        // Width 411 dp at xxhdpi is 1233 px, so the expected density is 1233 / 360 = 3.425.
        assertEquals(411 * 3 / 360f, m.density, 0.001f)
        // scaledDensity must equal density times the app's font scale, so the user's text size
        // setting is kept.
        assertEquals(m.density * app.resources.configuration.fontScale, m.scaledDensity, 0.001f)
    }

    /**
     * Start time of the current gesture. It is set on ACTION_DOWN and reused by every later event,
     * so all of them form one gesture.
     */
    private var down = 0L

    private fun touch(v: View, action: Int, x: Float) {
        if (action == ACTION_DOWN) down = SystemClock.uptimeMillis()
        // Event time grows by 2 ms per pixel of x, and y stays at 300. The event is recycled after
        // dispatch.
        MotionEvent.obtain(down, down + (x * 2).toLong(), action, x, 300f, 0).also { v.dispatchTouchEvent(it) }.recycle()
    }

    /**
     * The first x becomes the down event and the rest become moves.
     */
    private fun drag(v: View, vararg xs: Float) = xs.forEachIndexed { i, x -> touch(v, if (i == 0) ACTION_DOWN else ACTION_MOVE, x) }

    @Test
    fun swipeFromLeftEdgeHidesKeyboardOncePerGestureAndFinishes() {
        val act = host().get()
        val layout = ParallaxHelper.getParallaxBackLayout(act)!!
        val imm = act.getSystemService(InputMethodManager::class.java)
        val edit = act.views.phoneEditText.apply { requestFocus() }
        imm.showSoftInput(edit, 0)
        // Starting at x = 2 begins at the left edge, so the drag counts as a swipe-back and hides
        // the keyboard.
        drag(layout, 2f, 40f, 80f)
        assertFalse(shadowOf(imm).isSoftInputVisible)
        imm.showSoftInput(edit, 0)
        // A further move in the same gesture leaves the reshown keyboard open. The page stays
        // until the finger lifts.
        touch(layout, ACTION_MOVE, layout.width * 0.6f)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        assertFalse(act.isFinishing)
        // Lifting at 60% of the width finishes the activity.
        touch(layout, ACTION_UP, layout.width * 0.6f)
        assertTrue(act.isFinishing)
    }

    @Test
    fun splashTurnsSwipeBackOff() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val layout = ParallaxHelper.getParallaxBackLayout(splash)!!
        // A positive width shows the layout was measured, so a drag could have moved its child.
        assertTrue(layout.width > 0)
        drag(layout, 2f, 60f, 200f)
        // The content child did not move, so swipe-back is off on the splash screen.
        assertEquals(0, layout.getChildAt(0).left)
    }

    @Test
    fun loadingDialogOneAtATimeAndDismissedOnDestroy() {
        val controller = host()
        val act = controller.get()
        act.showLoading(true)
        val dialog = ShadowDialog.getLatestDialog()
        // false does not add a second dialog while one is already showing.
        act.showLoading(false)
        assertEquals(listOf(dialog), ShadowDialog.getShownDialogs())
        act.dismissLoading()
        // After dismissLoading, showing again creates a new dialog.
        act.showLoading(true)
        assertNotEquals(dialog, ShadowDialog.getLatestDialog())
        // Destroying the activity dismisses the dialog.
        controller.pause().stop().destroy()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun everyStartSlidesIn() {
        val act = host().get()
        val intent = Intent(act, WebViewActivity::class.java)
        for (start in listOf({ act.startActivity(intent) }, { act.startActivityForResult(intent, 1) })) {
            // Resets the recorded transition, so each loop checks only its own start call.
            act.overridePendingTransition(0, 0)
            start()
            assertEquals(R.anim.anim_open_slide_enter, shadowOf(act).pendingTransitionEnterAnimationResourceId)
            assertEquals(R.anim.anim_open_slide_exit, shadowOf(act).pendingTransitionExitAnimationResourceId)
        }
    }

    @Test
    fun unitNamesAndTextWatcher() {
        // Y, M and D map to names, while W is returned unchanged.
        assertEquals(listOf("年", "个月", "天", "W"), listOf("Y", "M", "D", "W").map { it.convertUnit2String() })
        val seen = mutableListOf<String>()
        // The callback gets the whole text after each change: "13", then "138".
        EditText(app).apply { textWatcher { seen += it } }.apply { setText("13"); append("8") }
        assertEquals(listOf("13", "138"), seen)
    }

    @Test
    fun productFactoryPicksProductBuyingItsVip() {
        SPUtils.getInstance().put("hddtk", "tk")
        val act = host().get()
        val url = { id: String, loan: Boolean ->
            ProductFactory.createProduct(id).buyVIP(act, loan)
            shadowOf(act).nextStartedActivity.getStringExtra("extra_webview_url")!!.substringAfter(".example")
        }
        // The package id picks the product and its path. hddtk and the loan flag go into the
        // query.
        assertEquals("/#/vip/open?hddtk=tk&canAskLoan=true", url("com.talbeto.android.app", true))
        assertEquals("/#/member/buy?hddtk=tk&canAskLoan=false", url("com.talbeto.android.app.debug", false))
    }

    @Test
    fun userManagerReloadsAndLogoutClears() {
        SPUtils.getInstance().put("hddtk", "tk")
        // A cookie entry in the separate PREF_COOKIES store, to check that logout clears it too.
        SPUtils.getInstance("PREF_COOKIES").put("c", "v")
        assertTrue(UserManager.isLogin())
        UserManager.logout(app)
        assertFalse(UserManager.isLogin())
        // SPUtils returns "" for a missing key, so this shows the cookie is gone.
        assertEquals("", SPUtils.getInstance("PREF_COOKIES").getString("c"))
    }
}
