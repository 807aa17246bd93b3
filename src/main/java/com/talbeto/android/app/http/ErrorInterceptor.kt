/*
 * Checks the JSON body of each successful HTTP answer for a non-zero errCode and raises
 * ServerException with that code and errMsg.
 */
package com.talbeto.android.app.http

import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a successful answer that carries a non-zero errCode into ExceptionHandler.ServerException.
 */
open class ErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) {
            val json = try {
                // peekBody reads a copy, so the body can still be read later; a body that is not a
                // JSON object gives null and passes through.
                JSONObject(response.peekBody(Long.MAX_VALUE).string())
            } catch (e: JSONException) {
                null
            }
            val errCode = json?.optInt("errCode") ?: 0
            if (errCode != 0) {
                // The response is closed before throwing because no caller will receive it.
                response.close()
                throw ExceptionHandler.ServerException().apply {
                    code = errCode
                    uiMessage = json?.optString("errMsg")
                }
            }
        }
        return response
    }
}
