/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of titles, both read by
 * position. getItem hands back the given instances themselves, and destroyItem skips the
 * superclass call when destroyPages is false.
 */
package com.talbeto.android.app.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

/**
 * Pages of fragments with their titles; with destroyPages false, pages left behind keep their views.
 */
class CategoryPagerAdapter @JvmOverloads constructor(fm: FragmentManager, private val fragments: List<Fragment>,
                                                     private val titles: List<String>, private val destroyPages: Boolean = true)
    : FragmentPagerAdapter(fm) {
    /**
     * Returns the stored instance rather than creating a new one, so each fragment must be a
     * distinct object.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * titles must be at least as long as fragments, or a position past its end throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (destroyPages) super.destroyItem(container, position, `object`)
    }
}
