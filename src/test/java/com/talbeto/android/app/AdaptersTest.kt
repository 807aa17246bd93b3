/*
 * Checks the recycler adapter base classes, a voucher adapter and a phone field's clear icon
 * inside one Robolectric activity. rows() does what a RecyclerView would: it asks the adapter for
 * one holder per position and binds it, so each test reads texts, colours and flags straight off
 * the returned item views. Bindings are fetched back from those views, either through
 * DataBindingUtil or through the tag under BINDING, where the section test plants a MarkedRow to
 * capture the selected variable.
 */
package com.talbeto.android.app

import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.*
import android.view.*
import android.view.MotionEvent.*
import android.widget.TextView
import com.talbeto.android.app.adapter.VoucherCenterAdapter
import com.talbeto.android.app.databinding.*
import com.talbeto.android.app.entity.response.*
import com.yinxiaohua.android.app.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import xyz.lanrivo.mvvm.R.id.BaseQuickAdapter_databinding_support as BINDING
import xyz.lanrivo.mvvm.BR
import xyz.lanrivo.recycler.*

class AdaptersTest : AppTest() {
    private val host by lazy { Robolectric.buildActivity(ToolkitHost::class.java).setup().get() }

    /** One holder per row, created and bound as the RecyclerView does. */
    private fun <VH : RecyclerView.ViewHolder> rows(adapter: RecyclerView.Adapter<VH>): List<View> {
        // The RecyclerView generates the layout params for rows inflated into it and throws
        // without a layout manager, so one is set first.
        val parent = host.views.recyclerView.apply { layoutManager = LinearLayoutManager(host) }
        // The rows are never added to the RecyclerView; itemCount is read at call time, so calling
        // again after new data builds a fresh set.
        return List(adapter.itemCount) { i ->
            adapter.createViewHolder(parent, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    @Test
    fun dataBindingAdapterBindsItemIntoRowLayout() {
        val item = NotificationMessageRes("标题", "内容", "昨天")
        val adapter = object : BaseDataBindingAdapter<NotificationMessageRes, RecyclerItemNotificationBinding>(R.layout.recycler_item_notification) {}
        adapter.setNewData(listOf(item))
        // getBinding finds a binding only if the row was inflated through data binding; the !!
        // fails the test otherwise.
        val b = DataBindingUtil.getBinding<RecyclerItemNotificationBinding>(rows(adapter)[0])!!
        assertEquals(listOf("标题", "内容", "昨天"), listOf(b.titleText, b.contentText, b.createTimeText).map { it.text.toString() })
    }

    /** The row binding, also keeping `selected` (the app's binding takes no such variable). */
    class MarkedRow(root: View) : ItemSectionRecordsBinding(DataBindingUtil.getDefaultComponent(), root) {
        var selected: Any? = null
        /**
         * Returning true reports the variable as consumed; every other id goes to the generated
         * binding.
         */
        override fun setVariable(id: Int, v: Any?) = if (id == BR.selected) true.also { selected = v } else super.setVariable(id, v)
    }

    @Test
    fun sectionAdapterMarksLastItemOfEachSectionAlsoAfterNewData() {
        val month = { m: String -> BaseSection(true, VoucherRecordSectionRes(m, 1.5, emptyList())) }
        val row = { t: String -> BaseSection(false, OrderInfo(t, t, "1", "ok", "d")) }
        val (h1, a, b, h2, c) = listOf(month("1月"), row("a"), row("b"), month("2月"), row("c"))
        val adapter = object : BaseSectionDataBindingAdapter<OrderInfo, VoucherRecordSectionRes, ItemSectionRecordsBinding, ItemSectionRecordsHeaderBinding>(
                R.layout.item_section_records, R.layout.item_section_records_header, listOf(h1, a, b, h2, c)) {
            // Every view inflated here carries a MarkedRow under BINDING, and marks() tells items
            // from headers by the type found under that tag.
            override fun getItemView(layoutResId: Int, parent: ViewGroup?): View =
                    LayoutInflater.from(host).inflate(layoutResId, parent, false).apply { setTag(BINDING, MarkedRow(this)) }
            override fun onBindHead(binding: ItemSectionRecordsHeaderBinding, helper: SectionDataBindingViewHolder, header: VoucherRecordSectionRes) {
                binding.voucherRecordSection = header
            }
        }
        fun marks() = rows(adapter).map {
            when (val bd = it.getTag(BINDING)) {
                is MarkedRow -> bd.titleText.text.toString() + "=" + bd.selected
                else -> (bd as ItemSectionRecordsHeaderBinding).monthText.text.toString()
            }
        }
        // Only the last item before the next header or the end is marked: b precedes 2月 and c ends
        // the list.
        assertEquals(listOf("1月", "a=false", "b=true", "2月", "c=true"), marks())
        adapter.setNewData(mutableListOf(h1, a, h2, b, c))
        // After reordering, a ends the first section and b no longer does, so the flag follows the
        // new list rather than the first bind.
        assertEquals(listOf("1月", "a=true", "2月", "b=false", "c=true"), marks())
    }

    @Test
    fun voucherRowsInSelectedAndUnselectedStates() {
        val adapter = VoucherCenterAdapter(true, listOf(CatBean("1", "100元", "售价98元")))
        // In each state both prices keep their texts, take the given colours in order, and the
        // cell's selected and clickable flags both equal selected.
        fun check(selected: Boolean, vararg colors: Int) {
            val v = rows(adapter)[0]
            val texts = listOf(R.id.tv_original_price, R.id.tv_price).map { v.findViewById<TextView>(it) }
            assertEquals(listOf("100元", "售价98元"), texts.map { it.text.toString() })
            assertEquals(colors.map { ContextCompat.getColor(host, it) }, texts.map { it.currentTextColor })
            val cell = v.findViewById<View>(R.id.cl_select_price)
            assertEquals(listOf(selected, selected), listOf(cell.isSelected, cell.isClickable))
        }
        check(true, R.color.fffd850a, R.color.fffd850a)
        adapter.setSelect(false)
        check(false, R.color.ff333333, R.color.ffbdbdbd)
    }

    @Test
    fun voucherPageBindingAndClearIconClearsPhone() {
        val edit = host.views.phoneEditText
        edit.requestFocus()
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the clear icon; it
        // is absent while the field is empty.
        assertNull(edit.compoundDrawables[2])
        edit.setText("138")
        val icon = edit.compoundDrawables[2]!!
        fun tap(x: Float) {
            // ACTION_DOWN..ACTION_UP is 0..1, so each tap sends a down then an up at the same
            // point.
            for (a in ACTION_DOWN..ACTION_UP) edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 5f, 0))
        }
        tap(1f)
        assertEquals("138", edit.text.toString())
        // Aims at the icon's centre: width 300, right padding 10 and an icon 40 wide give x = 300
        // − 10 − 20 = 270.
        tap(edit.width - edit.paddingRight - icon.bounds.width() / 2f)
        assertEquals("", edit.text.toString())
        assertNull(edit.compoundDrawables[2])
    }
}
