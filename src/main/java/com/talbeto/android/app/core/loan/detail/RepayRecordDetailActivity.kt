/*
 * Shows the repayment breakdown for one record, identified by the refId extra on the launching
 * intent. onDataBinding checks that id, registers an observer on the view model's
 * cmdRepayDetailRes, and then asks the view model to fetch it. Each emitted result goes through
 * updateUi, which inflates a header with the total and description. It then builds a new list
 * adapter over the result's detail items, with that header attached on top.
 */
package com.talbeto.android.app.core.loan.detail

import android.arch.lifecycle.Observer
import android.databinding.ViewDataBinding
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbeto.android.app.entity.response.RepayDetailsBean
import com.talbeto.android.app.entity.response.RepaymentDetailRes
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_repay_record_detail.*
import xyz.lanrivo.extensions.inflate
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.utils.ToastHelper
import java.text.DecimalFormat

class RepayRecordDetailActivity : BaseActivity<RepayRecordDetailViewModel, ViewDataBinding>() {

    private lateinit var refId: String

    override fun getContentViewResId(): Int {
        return R.layout.activity_repay_record_detail
    }

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.repay_record_detail)
        // A missing extra counts as empty.
        refId = intent.getStringExtra("refId") ?: ""
        // With an empty id the screen shows a long toast and closes; the return keeps it from
        // observing or sending a request with no id.
        if (TextUtils.isEmpty(refId)) {
            ToastHelper.showToast("refId为空，请退出重试", Toast.LENGTH_LONG)
            finish()
            return
        }

        // The observer is registered before getData is called, so the response from the request
        // started below finds the observer in place.
        viewModel.cmdRepayDetailRes.observe(this, Observer {
            // Null values are ignored, so updateUi always receives a non-null result.
            it?.apply {
                updateUi(it)
            }
        })
        viewModel.getData(this, refId)
    }

    /**
     * Always two decimals, at least one integer digit and no grouping: 5 becomes "5.00" and 1234.5
     * becomes "1234.50".
     */
    private val mDecimalFormat = DecimalFormat("#####0.00")
    private fun updateUi(res: RepaymentDetailRes) {
        // Each call inflates a fresh header and installs a new adapter, so a later result replaces
        // the list instead of appending to it.
        val header = inflate(R.layout.recycler_header_repayment_detail)
        header.apply {
            findViewById<TextView>(R.id.tv_amount).text = mDecimalFormat.format(res.totalRepaymentAmount)
            findViewById<TextView>(R.id.tv_date).text = res.decription
        }
        initRecyclerView(res.details, header)
    }

    private fun initRecyclerView(dataList: List<RepayDetailsBean>, header: View) {
        recycler_repay.run {
            layoutManager = LinearLayoutManager(this@RepayRecordDetailActivity)
            adapter = object : BaseQuickAdapter<RepayDetailsBean, BaseViewHolder>(
                    R.layout.recycler_item_repayment_detail, dataList) {
                override fun convert(helper: BaseViewHolder, item: RepayDetailsBean) {
                    helper.setText(R.id.tv_loan_amount, mDecimalFormat.format(item.loanAmount))
                    helper.setText(R.id.tv_repayment_amount, mDecimalFormat.format(item.repaymentAmount))
                    helper.setText(R.id.tv_loan_date, item.loanDesc)
                    helper.setText(R.id.tv_surplus_time, item.repaymentDesc)
                    helper.setText(R.id.tv_principal, mDecimalFormat.format(item.repaymentCapital))
                    // An empty discountMsg still leaves the separating space, so interest 12.3
                    // shows " 12.30"; otherwise it shows the message, a space and "12.30".
                    helper.setText(R.id.tv_interest,
                            "${if (TextUtils.isEmpty(item.discountMsg)) "" else item.discountMsg} ${mDecimalFormat.format(item.repaymentInterest)}")
                }
            }.apply {
                // The header sits above the detail rows, so adapter position 0 is the header and
                // not the first item.
                addHeaderView(header)
                openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            }
        }
    }

}
