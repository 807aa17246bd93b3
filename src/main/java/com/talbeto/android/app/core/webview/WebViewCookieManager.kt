/*
 * Writes key=value cookies into the shared WebView CookieManager for one URL, or wipes all WebView
 * cookies, and then saves each change to storage. On Lollipop and newer it saves with flush; on
 * older systems it uses the legacy CookieSyncManager. Both methods live in the companion object
 * and keep no state of their own.
 */
package com.talbeto.android.app.core.webview

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import com.talbeto.android.app.constant.TAG_WEB_VIEW
import xyz.lanrivo.utils.Logger

class WebViewCookieManager {

    companion object {
        fun syncCookie(context: Context, url: String, cookies: Map<String, String>) {
            val cookieManager = CookieManager.getInstance()

            cookieManager.setAcceptCookie(true)
            for (cookie in cookies) {
                // Each map entry is set on its own with no expiry or path, so each one becomes a
                // session cookie for this URL.
                cookieManager.setCookie(url, "${cookie.key}=${cookie.value}")
                // Only the cookie name is logged, not its value.
                Logger.log(TAG_WEB_VIEW, "[WebViewCookieManager] [syncCookieInner] url = $url, cookie = ${cookie.key}")
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush()
            } else {
                CookieSyncManager.createInstance(context).sync()
            }
        }

        fun removeCookie(context: Context) {
            val cookieManager = CookieManager.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(ValueCallback<Boolean> { })
                cookieManager.removeSessionCookies(ValueCallback<Boolean> { })
                cookieManager.flush()
            } else {
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                CookieSyncManager.createInstance(context).sync()
            }
        }
    }
}
