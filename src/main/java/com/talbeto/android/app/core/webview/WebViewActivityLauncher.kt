package com.talbeto.android.app.core.webview

import android.content.Context
import android.content.Intent

/**
 * Opens a web page in WebViewActivity; an empty title lets the page's own title show.
 */
class WebViewActivityLauncher(private val context: Context, private val title: String?, private val url: String) {
    fun start() {
        context.startActivity(Intent(context, WebViewActivity::class.java)
                .putExtra("extra_webview_title", title)
                .putExtra("extra_webview_url", url))
    }
}
