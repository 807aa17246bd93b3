/*
 * Turns any throwable from a request into a ResponseThrowable with a numeric code, a message for
 * the user and, for HTTP errors, a request id. handleException checks the type in order: Retrofit
 * HttpException, ServerException, Gson or org.json parse errors, then specific network exceptions,
 * and otherwise falls back to the class name and message. HTTP errors keep their status as the
 * code, except 401, which keeps NO_CODE, logs the user out and opens LoginActivity. A JSON error
 * body can then replace the message with its errMsg or errmsg field.
 */
package com.talbeto.android.app.http

import android.content.Intent
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.talbeto.android.app.HddApplication
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.e.UserManager
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

class ExceptionHandler {

    /**
     * Keeps the original throwable as the cause; uiMessage starts as that cause's message and
     * handleException overwrites it on every path.
     */
    class ResponseThrowable(throwable: Throwable, var code: Int) : Exception(throwable) {
        var uiMessage: String? = throwable.message
        var reqId: String? = ""
    }

    /**
     * Code and message are set by whoever throws it; handleException copies both unchanged.
     */
    class ServerException : RuntimeException() {
        var code: Int = 0
        var uiMessage: String? = null
    }

    companion object {
        //对应HTTP的状态码
        private const val BAD_REQUEST = 400
        private const val UNAUTHORIZED = 401
        private const val FORBIDDEN = 403
        private const val NOT_FOUND = 404
        private const val REQUEST_TIMEOUT = 408
        private const val INTERNAL_SERVER_ERROR = 500
        private const val BAD_GATEWAY = 502
        private const val SERVICE_UNAVAILABLE = 503
        private const val GATEWAY_TIMEOUT = 504

        /**
         * Code for results with no usable status: a 401 and every failure that is neither an
         * HttpException nor a ServerException.
         */
        const val NO_CODE = 0

        fun handleException(e: Throwable): ResponseThrowable {
            val ex: ResponseThrowable
            if (e is HttpException) {
                ex = ResponseThrowable(e, NO_CODE)
                when (e.code()) {
                    // The code stays NO_CODE here, so callers see a 401 the same way as a non-HTTP
                    // failure.
                    UNAUTHORIZED -> {
                        ex.uiMessage = "登陆失效，请重新登陆"
                        val context = HddApplication.instance
                        //清除用户信息
                        UserManager.logout(context)
                        //重新登陆
                        val intent = Intent(context, LoginActivity::class.java)
                        // Starting an activity from the application context rather than an
                        // activity needs FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    FORBIDDEN -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    NOT_FOUND -> {
                        ex.code = e.code()
                        ex.uiMessage = "服务器错误，请重试"
                    }
                    REQUEST_TIMEOUT -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    GATEWAY_TIMEOUT -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    INTERNAL_SERVER_ERROR -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    BAD_GATEWAY -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    SERVICE_UNAVAILABLE -> {
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                    else -> {
                        // Any unlisted status, e.g. 409, still records its code with the generic
                        // retry message.
                        ex.code = e.code()
                        ex.uiMessage = "加载失败，请重试"
                    }
                }
                // Headers.get returns null when the response has no REQID header.
                ex.reqId = e.response().headers().get("REQID")
                val responseBody = e.response().errorBody()
                // An empty or missing body leaves the message chosen by the status switch.
                responseBody?.string()?.let {
                    if (it.isNotEmpty()) {
                        // A body that is not a JSON object throws JSONException, which is
                        // swallowed, so the status message stays.
                        try {
                            val json = JSONObject(it)
                            // optString returns an empty string for an absent key, so the
                            // lower-case key is tried only when errMsg is missing or blank; for
                            // example {"errmsg":"x"} gives uiMessage "x".
                            val msg = json.optString("errMsg")
                            if (msg.isNotEmpty()) {
                                ex.uiMessage = msg
                            } else {
                                val msg1 = json.optString("errmsg")
                                if (msg1.isNotEmpty()) ex.uiMessage = msg1
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                }
            } else if (e is ServerException) {
                // Keeps the server's own code rather than NO_CODE, and the server's message.
                ex = ResponseThrowable(e, e.code)
                ex.uiMessage = e.uiMessage
            } else if (e is JsonParseException
                    || e is JsonSyntaxException
                    || e is JSONException) {
                ex = ResponseThrowable(e, NO_CODE)
                ex.uiMessage = "解析数据异常，请稍后再试"
            } else if (e is ConnectException) {
                ex = ResponseThrowable(e, NO_CODE)
                ex.uiMessage = "网络连接异常，请稍后再试"
            } else if (e is SSLHandshakeException) {
                ex = ResponseThrowable(e, NO_CODE)
                ex.uiMessage = "证书验证失败，请稍后再试"
            } else if (e is SocketTimeoutException) {
                ex = ResponseThrowable(e, NO_CODE)
                ex.uiMessage = "服务器响应超时，请稍后再试"
            } else if (e is EOFException) {
                ex = ResponseThrowable(e, NO_CODE)
                ex.uiMessage = "数据响应有误，请稍后再试"
            } else {
                ex = ResponseThrowable(e, NO_CODE)
                // For example, an IllegalStateException with message "bad" gives
                // "IllegalStateException: bad", and a null message prints as "null".
                ex.uiMessage = e.javaClass.simpleName + ": " + e.message
            }
            return ex
        }
    }
}
