/*
 * Builds a two-tab pager of loan records and repayment records, with one LoanRecordFragment per
 * tab, created from that tab's title. The pager gets a CategoryPagerAdapter and is bound to the
 * tab layout, and then the view model starts loading. getViewModel exposes the activity's view
 * model to callers.
 */
package com.talbeto.android.app.core.loan.record

import android.databinding.ViewDataBinding
import android.support.v4.app.Fragment
import com.talbeto.android.app.core.CategoryPagerAdapter
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_loan_record.*
import xyz.lanrivo.mvvm.BaseActivity

/**
 * 借款记录列表页
 */
class LoanRecordActivity : BaseActivity<LoanRecordViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int {
        return R.layout.activity_loan_record
    }

    override fun onDataBinding() {
        setupActionBar(toolbar, "")
        tv_title.setText(R.string.loan_record_title)

        val tabs = listOf(getString(R.string.loan_record), getString(R.string.repay_record))
        val fragments = arrayListOf<Fragment>()
        // Fragments are added in tab order, so pager page i shows the fragment built from tabs[i].
        tabs.forEach {
            fragments.add(LoanRecordFragment.createFragment(it))
        }
        viewpager.adapter = CategoryPagerAdapter(supportFragmentManager, fragments, tabs, false)
        tab_layout.bindViewPager(tabs, viewpager)
        // Loading starts only after the pager and its fragments are set up.
        viewModel.loadData()
    }

    fun getViewModel(): LoanRecordViewModel {
        return viewModel
    }

}
