package com.talbeto.android.app.view

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class HddTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    /**
     * One tab per page of the pager, labelled with titles in page order.
     */
    fun bindViewPager(titles: List<String>, viewPager: ViewPager) {
        setupWithViewPager(viewPager)
        titles.forEachIndexed { i, title -> getTabAt(i)?.text = title }
    }
}
