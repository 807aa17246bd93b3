package com.talbeto.android.app.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import com.talbeto.android.app.core.webview.WebJsBridge
import com.talbeto.android.app.core.webview.WebViewCallback
import com.talbeto.android.app.core.webview.WebViewCookieManager
import com.talbeto.android.app.core.webview.WebViewManager
import com.talbeto.android.app.e.UserManager

/**
 * The app's web view. setProgressBar wires it up (settings, progress, page title, JS bridge);
 * page title and load errors go to the hosting activity when it is a [WebViewCallback].
 */
class HddWebView : WebView {
    private var finishOnBack = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val activity: Activity
        get() {
            var c: Context? = context
            while (c is ContextWrapper) {
                if (c is Activity) {
                    return c
                }
                c = c.baseContext
            }
            throw IllegalStateException("HddWebView needs an Activity context")
        }

    private val callback: WebViewCallback?
        get() = activity as? WebViewCallback

    fun setProgressBar(progressBar: ProgressBar) {
        val host = activity
        val manager = WebViewManager(host, this, progressBar)
        manager.setErrorListener(WebViewManager.ErrorListener { _, msg -> callback?.onLoadFailed(msg) })
        setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                callback?.setPageTitle(title)
            }
        })
        addJavascriptInterface(WebJsBridge(host, parent as? SwipeRefreshLayout), "WeixinJSBridge")
    }

    /**
     * Loads url, first passing the login token as a cookie when logged in. Null or empty urls are
     * ignored.
     */
    fun load(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (UserManager.isLogin()) {
            WebViewCookieManager.syncCookie(context, url, mapOf("hddtk" to UserManager.hddtk.orEmpty()))
        }
        loadUrl(url)
    }

    /** When true, back closes the page instead of going back in the web history. */
    fun setForceFinish(forceFinish: Boolean) {
        finishOnBack = forceFinish
    }

    /** Goes back in the web history if it can and back is not forced to finish; returns whether it did. */
    fun handleBack(): Boolean {
        if (!finishOnBack && canGoBack()) {
            goBack()
            return true
        }
        return false
    }
}
