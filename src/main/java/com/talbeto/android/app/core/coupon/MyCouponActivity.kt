/*
 * Builds the coupon screen. onDataBinding sets up the toolbar and list, observes cmdCouponRecords,
 * then calls loadCouponRecords with this activity as the ILoading. Each emission flattens the
 * sections into one row list and installs a new section adapter over it.
 */
package com.talbeto.android.app.core.coupon

import android.arch.lifecycle.Observer
import android.databinding.ViewDataBinding
import android.support.v7.widget.LinearLayoutManager
import com.talbeto.android.app.databinding.ItemSectionRecordsBinding
import com.talbeto.android.app.databinding.ItemSectionRecordsHeaderBinding
import com.talbeto.android.app.entity.response.OrderInfo
import com.talbeto.android.app.entity.response.VoucherRecordSectionRes
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.account_toolbar.*
import kotlinx.android.synthetic.main.activity_my_coupon.*
import xyz.lanrivo.mvvm.BR
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.recycler.BaseSection
import xyz.lanrivo.recycler.BaseSectionDataBindingAdapter

/**
 * The user's coupon records, one header (month, total) per month.
 */
class MyCouponActivity : BaseActivity<MyCouponViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int = R.layout.activity_my_coupon

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.my_coupon_title)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A null list becomes empty. Each section yields a header entry followed by one entry per
        // record, so sections with 3 and 1 records give 6 rows: H r r r H r.
        viewModel.cmdCouponRecords.observe(this, Observer { sections ->
            val data = sections.orEmpty().flatMap { section -> listOf(BaseSection(true, section)) + section.records.map { BaseSection(false, it) } }
            // A new adapter is created on every emission, so the whole list is rebuilt rather than
            // updated in place.
            recyclerView.adapter = object : BaseSectionDataBindingAdapter<OrderInfo, VoucherRecordSectionRes, ItemSectionRecordsBinding, ItemSectionRecordsHeaderBinding>(
                    R.layout.item_section_records, R.layout.item_section_records_header, data) {
                // Headers are bound by putting the section into the header binding's
                // voucherRecordSection variable.
                override fun onBindHead(binding: ItemSectionRecordsHeaderBinding, helper: SectionDataBindingViewHolder, header: VoucherRecordSectionRes) {
                    binding.setVariable(BR.voucherRecordSection, header)
                }
            }
        })
        // Called after the observer is registered, so the result has a listener when it arrives.
        viewModel.loadCouponRecords(this)
    }
}
