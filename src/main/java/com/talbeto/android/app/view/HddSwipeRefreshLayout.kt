package com.talbeto.android.app.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * The app's pull-to-refresh layout: a SwipeRefreshLayout with the app's spinner colours.
 */
class HddSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    init {
        setColorSchemeColors(0xFFFD850A.toInt(), 0xFFF94904.toInt(), 0xFF333333.toInt())
    }
}
