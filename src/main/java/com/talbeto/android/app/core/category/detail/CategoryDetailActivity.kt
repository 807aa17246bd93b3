/*
 * Shows one category's subcategories as swipeable tabs, each page a CategoryDetailFragment for
 * that subcategory's refId. The title, starting tab and subcategory list all arrive as intent
 * extras and are read in onCreate before the view is built. If the list extra is missing, no pager
 * or tabs are set up.
 */
package com.talbeto.android.app.core.category.detail

import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import com.talbeto.android.app.core.CategoryPagerAdapter
import com.talbeto.android.app.entity.response.RootCatBean
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_category_detail.*
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

class CategoryDetailActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    private lateinit var title: String
    private var position: Int = 0
    private var rootCatBeanList: List<RootCatBean>? = null

    override fun getContentViewResId(): Int = R.layout.activity_category_detail


    override fun onDataBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers must supply EXTRA_TITLE, because the lateinit non-null field cannot take a
        // missing value.
        title = intent.getStringExtra(EXTRA_TITLE)
        // Without the extra, the field keeps its current value, 0, so the first tab is shown.
        position = intent.getIntExtra(EXTRA_POSITION, position)
        rootCatBeanList = intent.getParcelableArrayListExtra(EXTRA_LIST)
        setupActionBar(toolbar)
        tv_title.text = title
        initView()
    }

    private fun initView() {
        rootCatBeanList?.run {
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()
            for (bean in this) {
                titles.add(bean.catName)
                // Titles and fragments are filled in the same loop, so index i of each list refers
                // to the same bean.
                fragments.add(CategoryDetailFragment.newInstance(bean.refId))
            }
            viewpager.adapter = CategoryPagerAdapter(supportFragmentManager, fragments, titles)
            // Four or fewer titles scroll, and more are fixed.
            tab_layout.tabMode = if (titles.size <= 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
            tab_layout.bindViewPager(titles, viewpager)
            // Set after the tabs are bound, so a position of 2 opens the third page and its tab.
            viewpager.currentItem = position
        }
    }

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_LIST = "extra_list"
    }
}
