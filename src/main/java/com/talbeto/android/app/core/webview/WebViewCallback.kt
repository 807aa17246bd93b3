package com.talbeto.android.app.core.webview

import android.app.Activity
import android.support.v4.app.FragmentManager

/**
 * What a page in HddWebView reports to the screen that shows it.
 */
interface WebViewCallback {
    fun setPageTitle(title: String?)

    fun onLoadFailed(title: String?)

    fun closePage()

    fun provideFragmentManager(): FragmentManager

    fun getActivity(): Activity
}
