/*
 * Shows the membership text and a buy button on the shared account layout. On each tap, the button
 * asks ProductFactory for the product that matches this app's package name. It passes that product
 * the canAskLoan flag from LoanState as it stands at the moment of the tap.
 */
package com.talbeto.android.app.core.vip

import android.databinding.ViewDataBinding
import com.talbeto.android.app.e.LoanState
import com.talbeto.android.app.e.ProductFactory
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.account_toolbar.*
import kotlinx.android.synthetic.main.activity_account.*
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

/**
 * Membership: the purchase and its payment belong to the product's purchase page.
 */
class VipActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int = R.layout.activity_account

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.vip_title)
        tv_content.setText(R.string.vip_content)
        bt_action.setText(R.string.vip_buy)
        bt_action.setOnClickListener { ProductFactory.createProduct(packageName).buyVIP(this, LoanState.getLoanInfo().canAskLoan) }
    }
}
