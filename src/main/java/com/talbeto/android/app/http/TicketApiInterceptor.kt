/*
 * Adds the ticket stored through SPUtils as a header on each OkHttp request.
 */
package com.talbeto.android.app.http

import com.blankj.utilcode.util.SPUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored ticket in the ticket header.
 */
class TicketApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // getString gives an empty string when no ticket is stored, so the header is then left
        // off.
        val ticket = SPUtils.getInstance().getString("ticket")
        val request = if (ticket.isEmpty()) chain.request() else chain.request().newBuilder().header("ticket", ticket).build()
        return chain.proceed(request)
    }
}
