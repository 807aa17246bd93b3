/*
 * Logs in through the API, stores the returned hddtk and opens the notification center, then
 * checks paging and the empty state. The paging test scrolls the RecyclerView to its last item to
 * trigger each further load and waits with idleUntil for the adapter size. The empty test observes
 * the view model's LiveData directly.
 */
package com.talbeto.android.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talbeto.android.app.core.main.notification.NtfCenterActivity
import com.talbeto.android.app.core.main.notification.NtfCenterViewModel
import com.talbeto.android.app.entity.response.NotificationMessageRes
import com.talbeto.android.app.http.RetrofitHelper
import com.talbeto.android.app.utils.RecycleViewDivider
import com.yinxiaohua.android.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import xyz.lanrivo.extensions.obtainViewModel

class NtfCenterTest : AppTest() {
    private fun open(phone: String, password: String): NtfCenterActivity {
        // The token is stored before building the activity, so the screen is created already
        // logged in as this account.
        SPUtils.getInstance().put("hddtk", RetrofitHelper.getApiService().login(phone, password).blockingFirst().hddtk)
        return Robolectric.buildActivity(NtfCenterActivity::class.java).setup().get()
    }

    @Test
    fun pagesAppendUntilAShortPageThenFirstPageReplaces() {
        val page = open("13800138000", "123456")
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        fun scrollToEnd() = list.scrollToPosition(adapter.itemCount - 1)
        // The first page holds 10 items.
        idleUntil { adapter.data.size == 10 }
        assertTrue(list.getItemDecorationAt(0) is RecycleViewDivider)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(first.findText("会员即将到期") && first.findText("2024-06-15 10:00:00"))

        scrollToEnd()
        // Pages of 10, 10 and 5 items give sizes 10, 20 and 25. The 5-item page is shorter than
        // 10, so it is the last one.
        idleUntil { adapter.data.size == 20 }
        assertEquals("逾期提醒", (adapter.data[10] as NotificationMessageRes).title)
        scrollToEnd()
        idleUntil { adapter.data.size == 25 }
        scrollToEnd()
        // Position 25 is one past the last data item. The adapter is expected to put there a
        // TextView with the no-more text.
        idleUntil { list.findViewHolderForAdapterPosition(25)?.itemView.let { it is TextView && it.text == "没有更多了" } }
        val vm = page.obtainViewModel(NtfCenterViewModel::class.java)
        // After three loaded pages, the page counter reads 2.
        assertEquals(2, vm.getPage())

        // Reloading the first page replaces the list, taking it from 25 back to 10 items.
        vm.loadFirstPage()
        idleUntil { adapter.data.size == 10 }
    }

    @Test
    fun noNotificationsShowsEmptyText() {
        val page = open("13900139000", "654321")
        var answer: List<*>? = null
        // observeForever needs no lifecycle owner. For this account the delivered list is empty.
        page.obtainViewModel(NtfCenterViewModel::class.java).getNotifications().observeForever { answer = it }
        idleUntil { answer != null }
        assertEquals(0, answer!!.size)
        assertEquals("您目前没有消息记录", page.findViewById<TextView>(R.id.tv_empty).text)
    }

    /**
     * Searches depth-first for a TextView with exactly this text anywhere under the view.
     */
    private fun View.findText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).findText(text) }
        else -> false
    }
}
