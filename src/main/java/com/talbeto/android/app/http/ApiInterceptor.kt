/*
 * Adds the current hddtk token from UserManager as a request header in the OkHttp chain.
 */
package com.talbeto.android.app.http

import com.talbeto.android.app.e.UserManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the logged-in user's token in the hddtk header.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = UserManager.hddtk
        // Without a token the request goes out unchanged; header() replaces any earlier hddtk
        // value.
        val request = if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("hddtk", token).build()
        return chain.proceed(request)
    }
}
