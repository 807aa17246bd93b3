/*
 * Tests MainActivity's mine tab and the screens reached from it against the server from AppTest.
 * loginAs gets a token from the API service and stores it with the phone in SPUtils; mine() then
 * opens the tab and waits until the user line shows that phone, or 请登录 without one. started<T>()
 * runs the looper once, checks the class of the next started activity and builds it from that
 * intent, so a test can follow a flow screen by screen. A pause, stop, restart and resume of the
 * controller is how returning to the mine tab is simulated, making it reload the profile.
 */
package com.talbeto.android.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.preference.PreferenceManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.core.coupon.MyCouponActivity
import com.talbeto.android.app.core.debug.DebugModeActivity
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.core.setting.SettingActivity
import com.talbeto.android.app.core.vip.VipActivity
import com.talbeto.android.app.core.webview.WebViewActivity
import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.http.RetrofitHelper
import com.talbeto.android.app.utils.HRDeviceUtils
import com.yinxiaohua.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

class MineScreensTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Null when no toast has been shown or its view lacks the ToastHelper layout.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(xyz.lanrivo.mvvm.R.id.toast_text)?.text?.toString()

    private fun loginAs(phone: String, password: String) {
        val res = RetrofitHelper.getApiService().login(phone, password).blockingFirst()
        SPUtils.getInstance().put("hddtk", res.hddtk)
        SPUtils.getInstance().put("phone", phone)
        // The UserManager fields are nulled just as AppTest does before each test, so a second
        // loginAs in one test leaves no earlier account's values in them.
        UserManager.hddtk = null
        UserManager.phone = null
    }

    /** MainActivity on its mine tab; with a login, waits for the profile to show [phone]. */
    private fun mine(phone: String? = null): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().click(R.id.tab_mine)
        // The expected text depends on phone: the stored number when logged in, 请登录 otherwise.
        idleUntil { controller.get().text(R.id.tv_user) == (phone ?: "请登录") }
        return controller
    }

    private inline fun <reified T : Activity> started(from: Activity): T {
        // A condition that is true at once still idles the main looper one time, letting queued
        // starts run before the intent is read.
        idleUntil { true }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun LoginActivity.submit(phone: String, password: String, agree: Boolean) {
        findViewById<TextView>(R.id.et_phone).text = phone
        findViewById<TextView>(R.id.et_password).text = password
        findViewById<CompoundButton>(R.id.cb_agree).isChecked = agree
        click(R.id.bt_login)
    }

    @Test
    fun loginFromMineShowsProfile() {
        val controller = mine()
        val main = controller.get()
        assertEquals("0.00", main.text(R.id.tv_white_money))
        // Logged out, the loan, invite and expiry views are hidden and the limit reads 0.00.
        assertFalse(main.shown(R.id.tv_loan) || main.shown(R.id.tv_invite) || main.shown(R.id.tv_expire))
        main.click(R.id.tv_coupon)
        // Opening coupons while logged out leads to the login screen.
        val login = started<LoginActivity>(main)

        // The checks run in order: an empty phone is rejected first, then an unticked cb_agree,
        // and only the third submit logs in and finishes the screen.
        login.submit("", "123456", true)
        assertEquals("手机号不能为空", toast())
        login.submit("13800138000", "123456", false)
        assertEquals("请阅读并勾选《用户协议》", toast())
        login.submit("13800138000", "123456", true)
        idleUntil { login.isFinishing }
        assertTrue(UserManager.isLogin())

        // The restart cycle makes the mine tab reload the profile for the new login.
        controller.pause().stop().restart().resume()
        idleUntil { main.text(R.id.tv_user) == "13800138000" }
        assertEquals("5,000.00", main.text(R.id.tv_white_money))
        assertTrue(main.shown(R.id.tv_loan) && main.shown(R.id.tv_invite) && main.shown(R.id.ll_white_limit))
        // A hidden count badge is recorded as "-", so the list pins both which badges show and
        // their counts.
        assertEquals(listOf("1", "1", "2", "1"), listOf(R.id.tv_need_pay_count, R.id.tv_wait_use_count, R.id.tv_wait_ship_count, R.id.tv_wait_shipped_count)
                .map { if (main.shown(it)) main.text(it) else "-" })
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.submit("13800138000", "000000", true)
        // The server's error reaches the toast, while the login screen stays open and nobody is
        // logged in.
        idleUntil { toast()?.contains("手机号或密码错误") == true }
        assertFalse(UserManager.isLogin() || login.isFinishing)
    }

    @Test
    fun logoutReturnsMineToLoggedOut() {
        loginAs("13800138000", "123456")
        val controller = mine("13800138000")
        controller.get().click(R.id.tv_set_up)
        val setting = started<SettingActivity>(controller.get())
        assertEquals("13800138000", setting.text(R.id.tv_content))
        setting.click(R.id.bt_action)
        // The action button on the settings screen both logs out and closes it.
        assertTrue(setting.isFinishing && !UserManager.isLogin())

        controller.pause().stop().restart().resume()
        val main = controller.get()
        assertEquals("请登录", main.text(R.id.tv_user))
        assertEquals("0.00", main.text(R.id.tv_white_money))
        // None of the member-only or order views stay visible after logout.
        assertFalse(listOf(R.id.tv_expire, R.id.tv_need_pay_count, R.id.tv_loan, R.id.tv_repay, R.id.tv_loan_record, R.id.tv_invite).any { main.shown(it) })
    }

    @Test
    fun membershipStates() {
        loginAs("13800138000", "123456")
        var main = mine("13800138000").get()
        // Expects an expiry 30 days from now in the default locale; the L keeps 30 × 86,400,000 =
        // 2,592,000,000 ms in a Long, since it overflows Int.
        val end = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 30 * 86400_000L)
        assertEquals("${end}到期", main.text(R.id.tv_expire))
        // An active member's name line has a right-hand drawable.
        assertTrue(main.findViewById<TextView>(R.id.tv_user).compoundDrawables[2] != null)

        loginAs("13900139000", "654321")
        main = mine("13900139000").get()
        // This account is 10 days past expiry, has no drawable and hides loan and limit.
        assertEquals("已过期10天", main.text(R.id.tv_expire))
        assertNull(main.findViewById<TextView>(R.id.tv_user).compoundDrawables[2])
        assertFalse(main.shown(R.id.tv_loan) || main.shown(R.id.ll_white_limit))

        loginAs("13700137000", "111111")
        main = mine("13700137000").get()
        // This account shows no expiry at all, keeps loan visible but hides invite.
        assertFalse(main.shown(R.id.tv_expire))
        assertTrue(main.shown(R.id.tv_loan) && !main.shown(R.id.tv_invite))
    }

    @Test
    fun versionEasterEggOpensDebugMode() {
        val main = mine().get()
        val version = main.findViewById<View>(R.id.tv_version)
        // T is a tap and any other letter a long press.
        fun gestures(s: String) = s.forEach { if (it == 'T') version.performClick() else version.performLongClick() }
        // Three taps, three long presses and three taps open the debug screen.
        gestures("TTTLLLTTT")
        started<DebugModeActivity>(main)
        // A wrong gesture starts over: retrying the slot does not complete the sequence...
        gestures("TTTLLLTTLT")
        assertNull(shadowOf(main).nextStartedActivity)
        // ...the retried tap was the first gesture of a new one.
        gestures("TTLLLTTT")
        started<DebugModeActivity>(main)
    }

    @Test
    fun serviceDialogShowsAndCopiesWeChatId() {
        val main = mine().get()
        main.click(R.id.tv_service)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // With no wechatId stored, the message contains hdd_service.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.contains("hdd_service"))
        // Dismissed so the next lookup finds the second dialog showing.
        ShadowDialog.getLatestDialog().dismiss()

        SPUtils.getInstance().put("wechatId", "shop_kefu")
        SPUtils.getInstance().put("wechatName", "商城客服")
        main.click(R.id.tv_service)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The stored name and id both appear in the message.
        assertEquals("请添加客服微信公众号 商城客服（shop_kefu）", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button copies the id; the toast confirms it and the clipboard's first item
        // holds it.
        idleUntil { toast() == "微信号已复制" }
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("shop_kefu", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun debugModeListsInfoAndSwitchesNetworkLog() {
        val debug = Robolectric.buildActivity(DebugModeActivity::class.java).setup().get()
        val list = debug.findViewById<ViewGroup>(R.id.ll_debug)
        // Every child of ll_debug is taken as a TextView.
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        (HRDeviceUtils.getAppInfo(debug) + HRDeviceUtils.getDeviceInfo(debug) + HRDeviceUtils.getAppConfig(debug))
                .forEach { assertTrue(it.toString(), rows.contains("${it.first}\n${it.second}")) }
        val key = debug.getString(R.string.debug_mode_log_network_switch_key)
        debug.findViewById<CompoundButton>(R.id.sw_log_network).performClick()
        // The switch writes its state to the default shared preferences under the key from the
        // string resource; one click must leave it stored as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(debug).getBoolean(key, false))
    }

    @Test
    fun couponsGroupedByMonth() {
        loginAs("13800138000", "123456")
        val main = mine("13800138000").get()
        main.click(R.id.tv_coupon)
        val coupons = started<MyCouponActivity>(main)
        val list = coupons.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter != null }
        // Measuring and laying out by hand at 1080 × 4000 px gives the list room to create a child
        // for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Each row becomes its child texts joined by "|", so every child is cast to TextView.
        val rows = (0 until list.childCount).map { i ->
            val row = list.getChildAt(i) as ViewGroup
            (0 until row.childCount).joinToString("|") { (row.getChildAt(it) as TextView).text }
        }
        // Each month header shows the sum of all its coupons whatever their state, newest month
        // first: 10.00 + 20.00 = 30.00 for the first month and 15.50 + 50.00 = 65.50 for the
        // second.
        assertEquals(listOf("2024-05|合计：30.00元", "满100减10优惠券|unused|2024-05-20|10.00", "会员专享券|used|2024-05-03|20.00",
                "2024-04|合计：65.50元", "限时免息券|expired|2024-04-18|15.50", "新人礼券|used|2024-04-01|50.00"), rows)
    }

    @Test
    fun vipOpensPurchasePage() {
        loginAs("13800138000", "123456")
        val main = mine("13800138000").get()
        // The member button opens VipActivity, whose action button leads on to the purchase web
        // page.
        main.click(R.id.bt_mine_member)
        val vip = started<VipActivity>(main)
        vip.click(R.id.bt_action)
        val page = shadowOf(vip).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra("extra_webview_url")
        // The page URL carries the current token from UserManager and canAskLoan=true for this
        // account.
        assertTrue(url, url!!.contains("#/member/buy?hddtk=${UserManager.hddtk}&canAskLoan=true"))
    }
}
