/*
 * onDataBinding wires the three tab views to onClick, shows tab_category only when tab2Show is
 * true, requests that flag, and opens the mall tab. onClick marks only the clicked tab as selected
 * and replaces fl_content with a new fragment for it.
 */
package com.talbeto.android.app.core.main

import android.arch.lifecycle.Observer
import android.databinding.ViewDataBinding
import android.view.View
import com.talbeto.android.app.core.category.all.AllCategoriesFragment
import com.talbeto.android.app.core.main.mall.MallFragment
import com.talbeto.android.app.core.main.mine.MineFragment
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_main.*
import xyz.lanrivo.extensions.replaceFragmentInActivity
import xyz.lanrivo.mvvm.BaseActivity

/**
 * The home screen: mall, categories (only when the server turns tab 2 on) and mine tabs.
 */
class MainActivity : BaseActivity<MainViewModel, ViewDataBinding>(), View.OnClickListener {

    override fun getContentViewResId(): Int = R.layout.activity_main

    override fun onDataBinding() {
        listOf(tab_mall, tab_category, tab_mine).forEach { it.setOnClickListener(this) }
        // Both null and false hide the categories tab.
        viewModel.tab2Show.observe(this, Observer { tab_category.visibility = if (it == true) View.VISIBLE else View.GONE })
        viewModel.loadTab2Show()
        // The first tab goes through onClick, so the selection state and the fragment are set on
        // the same path as a tap.
        onClick(tab_mall)
    }

    override fun onClick(v: View) {
        // Views are compared by identity, so exactly the tapped view ends up selected.
        listOf(tab_mall, tab_category, tab_mine).forEach { it.isSelected = it === v }
        // A new fragment is built on every tap, even on the tab already shown. The else branch
        // covers tab_mall and any other view.
        val fragment = when (v.id) {
            R.id.tab_category -> AllCategoriesFragment()
            R.id.tab_mine -> MineFragment()
            else -> MallFragment()
        }
        replaceFragmentInActivity(fragment, R.id.fl_content)
    }
}
