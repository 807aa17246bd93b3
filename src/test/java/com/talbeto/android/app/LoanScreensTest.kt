/*
 * Drives the loan screens through Robolectric against the API server from AppTest, logging in
 * where needed by calling the API service directly and storing the token under hddtk. Answers come
 * back on the main looper, so each test builds its activity and waits with idleUntil before
 * reading texts from views or from the latest toast. Activities started by one screen are checked
 * by class and extras, and are often built from that very intent to follow the flow into the next
 * screen.
 */
package com.talbeto.android.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.megvii.idcardlib.IDCardScanActivity
import com.talbeto.android.app.core.loan.IDCardActivity
import com.talbeto.android.app.core.loan.LoanActivity
import com.talbeto.android.app.core.loan.detail.RepayRecordDetailActivity
import com.talbeto.android.app.core.loan.record.LoanRecordActivity
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.e.LoanState
import com.talbeto.android.app.http.RetrofitHelper
import com.yinxiaohua.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoanScreensTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Every child of the row is cast to TextView; any other child type makes the test throw.
     */
    private fun texts(row: View) = (row as ViewGroup).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }
    /**
     * Reads the message from the custom toast layout ToastHelper installs; null until some toast
     * has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.let { text(it, xyz.lanrivo.mvvm.R.id.toast_text) }
    /**
     * blockingFirst waits for the login answer on the test thread, so the token is stored before
     * any screen is built.
     */
    private fun login() = SPUtils.getInstance().put("hddtk", RetrofitHelper.getApiService().login("13800138000", "123456").blockingFirst().hddtk)
    private fun detail(refId: String?) = Robolectric.buildActivity(RepayRecordDetailActivity::class.java,
            Intent(app, RepayRecordDetailActivity::class.java).putExtra("refId", refId)).setup().get()

    private fun openRecords(): Pair<LoanRecordActivity, List<RecyclerView>> {
        login()
        val act = Robolectric.buildActivity(LoanRecordActivity::class.java).setup().get()
        val pages = act.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter
        lateinit var lists: List<RecyclerView?>
        // Polls until both tabs' fragments have views whose lists hold rows; lists is reassigned
        // on each poll, so the returned value is the one that passed.
        idleUntil { lists = (0..1).map { pages.getItem(it).view as RecyclerView? }; lists.all { it != null && it.childCount > 0 } }
        return act to lists.map { it!! }
    }

    @Test
    fun routerOpensLoanEntryWithItsState() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The flag is reset in finally so a failing open cannot leave it set for later tests.
        LoanState.setCanAskLoan(true)
        try {
            HddApplication.getRouter().open(host, LoanState.getLoanInfo())
        } finally {
            LoanState.setCanAskLoan(false)
        }
        // Built from the intent the router started, so LoanActivity sees the state it was given.
        val loan = Robolectric.buildActivity(LoanActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.loan_can_ask), text(loan.window.decorView, R.id.tv_step))
        loan.findViewById<View>(R.id.btn_first).performClick()
        assertEquals(IDCardActivity::class.java.name, shadowOf(loan).nextStartedActivity.component!!.className)
        val unpaid = Robolectric.buildActivity(LoanActivity::class.java, Intent(app, LoanActivity::class.java).putExtra("has_repayment", true)).setup().get()
        assertEquals(app.getString(R.string.loan_has_repayment), text(unpaid.window.decorView, R.id.tv_step))
    }

    @Test
    fun backSideScanMarksBackSideDone() {
        val act = Robolectric.buildActivity(IDCardActivity::class.java).setup().get()
        act.findViewById<View>(R.id.btn_second).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The idle lets the dialog raised by the click appear before its confirm button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val started = shadowOf(act).nextStartedActivityForResult
        assertEquals(256, started.requestCode)
        assertEquals(IDCardScanActivity::class.java.name, started.intent.component!!.className)
        // Setting up the scan activity with the same intent yields the result code and data it
        // finishes with, which are then handed back to IDCardActivity as its activity result.
        val scan = shadowOf(Robolectric.buildActivity(IDCardScanActivity::class.java, started.intent).setup().get())
        shadowOf(act).receiveResult(started.intent, scan.resultCode, scan.resultIntent)
        assertEquals(app.getString(R.string.id_card_back_done), text(act.window.decorView, R.id.btn_second))
        // Only the back side changes; the front button keeps its default text.
        assertEquals(app.getString(R.string.id_card_front), text(act.window.decorView, R.id.btn_first))
    }

    @Test
    fun recordsOfBothTabsFromServer() {
        val (_, lists) = openRecords()
        assertEquals(listOf("消费借款", "repaying", "2024-04-06", "3000.00"), texts(lists[0].getChildAt(0)))
        assertEquals(listOf("借款3000.00元 分3期", "unpaid", "2024-06-15", "3080.00"), texts(lists[1].getChildAt(0)))
        // The second tab must hold exactly two records, not only the first row checked above.
        assertEquals(2, lists[1].adapter!!.itemCount)
    }

    /**
     * The tall screen lets the detail list lay out more than two rows as children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun repayRecordOpensItsDetail() {
        val (act, lists) = openRecords()
        lists[1].getChildAt(0).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals("R240406001", next.getStringExtra("refId"))
        val detail = Robolectric.buildActivity(RepayRecordDetailActivity::class.java, next).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.recycler_repay)
        // text(list, R.id.tv_amount) takes the first view with that id anywhere in the list;
        // children 1 and 2 are the rows read after it.
        idleUntil { list.childCount > 2 }
        assertEquals("3080.00", text(list, R.id.tv_amount))
        assertEquals("会员减免利息10.00元 20.00", text(list.getChildAt(1), R.id.tv_interest))
        assertEquals("1020.00", text(list.getChildAt(1), R.id.tv_repayment_amount))
        assertEquals(" 30.00", text(list.getChildAt(2), R.id.tv_interest))
    }

    @Test
    fun unknownRefIdShowsServerMessage() {
        login()
        detail("R000")
        idleUntil { toast() != null }
        // The toast itself is the assertion message, so a failure shows what was displayed.
        assertTrue(toast()!!, toast()!!.startsWith("REQID:") && toast()!!.contains("还款记录不存在(404)"))
    }

    @Test
    fun emptyRefIdClosesScreen() {
        // No idling is needed: the screen finishes and toasts while it is being set up.
        assertTrue(detail(null).isFinishing)
        assertEquals("refId为空，请退出重试", toast())
    }

    @Test
    fun userDataWithoutTokenLogsOutAndOpensLogin() {
        SPUtils.getInstance().put("phone", "13800138000")
        Robolectric.buildActivity(LoanRecordActivity::class.java).setup()
        val shadowApp = shadowOf(app)
        // The login screen is started from the application rather than an activity, which is why
        // it must carry FLAG_ACTIVITY_NEW_TASK.
        idleUntil { shadowApp.peekNextStartedActivity() != null }
        val next = shadowApp.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The stored phone reads back empty once the logout has run.
        assertEquals("", SPUtils.getInstance().getString("phone"))
    }
}
