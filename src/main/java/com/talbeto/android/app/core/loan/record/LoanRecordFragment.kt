/*
 * A page of LoanRecordActivity built on a bare RecyclerView. createFragment stores the title in
 * the arguments, and onViewCreated compares it with the loan_record string to pick a list. Data
 * comes from the host activity's LoanRecordViewModel, so the fragment works only inside
 * LoanRecordActivity. Each emission replaces the adapter data and installs an empty view reading
 * no_records.
 */
package com.talbeto.android.app.core.loan.record

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talbeto.android.app.core.loan.detail.RepayRecordDetailActivity
import com.talbeto.android.app.databinding.ItemSectionRecordsBinding
import com.talbeto.android.app.entity.response.OrderInfo
import com.yinxiaohua.android.app.R
import xyz.lanrivo.extensions.inflate
import xyz.lanrivo.mvvm.BaseFragment
import xyz.lanrivo.recycler.BaseDataBindingAdapter

/**
 * One tab of LoanRecordActivity: the loan records for the loan-record title, else the repay
 * records, whose rows open their repayment detail.
 */
class LoanRecordFragment : BaseFragment() {

    /**
     * There is no layout file; the RecyclerView is the root view and is cast back to RecyclerView
     * in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any other title, or missing arguments, counts as repay.
        val isLoan = arguments?.getString(ARG_TITLE) == getString(R.string.loan_record)
        val records = object : BaseDataBindingAdapter<OrderInfo, ItemSectionRecordsBinding>(R.layout.item_section_records) {}
        // Only repay rows are clickable. The refId extra is null if getItem finds no item at that
        // position.
        if (!isLoan) records.setOnItemClickListener { _, _, position ->
            startActivity(Intent(context, RepayRecordDetailActivity::class.java).putExtra("refId", records.getItem(position)?.refId))
        }
        (view as RecyclerView).adapter = records
        // Throws ClassCastException if the host activity is not LoanRecordActivity.
        val model = (activity as LoanRecordActivity).getViewModel()
        (if (isLoan) model.loanRecords else model.repayRecords).observe(viewLifecycleOwner, Observer {
            records.setNewData(it)
            // A new empty view is inflated on each emission and shows only while the data is
            // empty.
            records.setEmptyView(view.context.inflate(R.layout.view_empty).apply {
                findViewById<TextView>(R.id.tv_empty).setText(R.string.no_records)
            })
        })
    }

    companion object {
        private const val ARG_TITLE = "title"

        /**
         * The title is the only argument, and it decides which list the page shows.
         */
        fun createFragment(title: String) = LoanRecordFragment().apply {
            arguments = Bundle().apply { putString(ARG_TITLE, title) }
        }
    }
}
