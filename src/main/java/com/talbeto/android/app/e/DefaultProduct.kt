/*
 * Opens the /#/member/buy page in a web view with an empty title and appends the caller's flag,
 * for example &canAskLoan=true.
 */
package com.talbeto.android.app.e

import android.content.Context
import com.talbeto.android.app.core.webview.WebViewActivityLauncher
import com.talbeto.android.app.http.RetrofitHelper

class DefaultProduct : IProduct {
    override fun buyVIP(context: Context, canAskLoan: Boolean) {
        WebViewActivityLauncher(context, "", RetrofitHelper.getHtmlUrl("/#/member/buy") + "&canAskLoan=" + canAskLoan).start()
    }
}
