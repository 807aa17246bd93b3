/*
 * Builds Retrofit API services, each over a newly built OkHttp client, and adds helpers for
 * plain-text request bodies and for web-page URLs that carry the user's hddtk token. The two
 * client builders differ only in their application interceptors, ApiInterceptor with
 * ErrorInterceptor versus TicketApiInterceptor with TicketErrorInterceptor. The network log level
 * is read once, when the object is first used, and each client copies it when built.
 */
package com.talbeto.android.app.http

import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import com.talbeto.android.app.HddApplication
import com.talbeto.android.app.apiservice.ApiService
import com.talbeto.android.app.constant.TAG_APP
import com.talbeto.android.app.e.UserManager
import com.yinxiaohua.android.app.R
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.internal.Util
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import xyz.lanrivo.utils.Logger

object RetrofitHelper{

    /**
     * Read each time a client is built, so changing it affects only clients built afterwards.
     */
    var logLevel: HttpLoggingInterceptor.Level

    init {
        // The switch comes from default shared preferences under a key from string resources; if
        // it was never set, it defaults to false, giving Level.NONE.
        val networkLogLevel = PreferenceManager.getDefaultSharedPreferences(HddApplication.instance)
                .getBoolean(HddApplication.instance.getString(R.string.debug_mode_log_network_switch_key), false)
        Logger.debug(TAG_APP, "[RetrofitHelper] [init] networkLogLevel=$networkLogLevel")
        logLevel = if (networkLogLevel) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Every call builds a new Retrofit and a new OkHttpClient, so services from separate calls
     * share no client, connection pool or dispatcher.
     */
    fun <T> getApiService(clazz: Class<T>, apiUrl: String = HttpConfig.apiUrl()): T =
            Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(apiUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(clazz)

    fun <T> getApiServiceWithTicket(clazz: Class<T>, apiUrl: String = HttpConfig.apiUrl()): T =
            Retrofit.Builder()
                    .client(getTicketOkHttpClient())
                    .baseUrl(apiUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(clazz)

    fun getApiService(): ApiService = getApiService(ApiService::class.java)

    private fun getOkHttpClient(): OkHttpClient {
        // Application interceptors run in the order added, so ApiInterceptor sees the outgoing
        // request before ErrorInterceptor. The logging interceptor is a network interceptor and
        // logs requests as they go out on the connection.
        val builder = OkHttpClient()
                .newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(getHttpLoggingInterceptor())
                .addInterceptor(ApiInterceptor())
                .addInterceptor(ErrorInterceptor())
        // The manufacturer match ignores case, so "HUAWEI" and "Huawei" both get the custom
        // dispatcher executor.
        if (Build.MANUFACTURER.equals("huawei", true)) {
            builder.dispatcher(Dispatcher(getHuaweiThreadPool()))
        }
        return builder.build()
    }

    private fun getTicketOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient()
                .newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(getHttpLoggingInterceptor())
                .addInterceptor(TicketApiInterceptor())
                .addInterceptor(TicketErrorInterceptor())
        if (Build.MANUFACTURER.equals("huawei", true)) {
            builder.dispatcher(Dispatcher(getHuaweiThreadPool()))
        }
        return builder.build()
    }

    private fun getHuaweiThreadPool(): ExecutorService {
        // With zero core threads, an unbounded maximum and a SynchronousQueue, each task goes
        // straight to an idle thread or a newly created one. Idle threads end after 10 seconds,
        // and the false flag makes them non-daemon.
        return ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS,
                SynchronousQueue(), Util.threadFactory("OkHttp Dispatcher", false))
    }

    private fun getHttpLoggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            Logger.debug(TAG_APP, message)
        }).apply {
            level = RetrofitHelper.logLevel
        }
    }

    /**
     * An empty string yields null instead of an empty body.
     */
    fun toRequestBody(value: String): RequestBody? = if (TextUtils.isEmpty(value)) {
        null
    } else {
        RequestBody.create(MediaType.parse("text/plain"), value)
    }


    /**
     * @param url url
     * @return realUrl
     */
    fun getHtmlUrl(url: String): String {
        // An empty url is returned as it is. Example: a base B and url "/page?a=1" give
        // "Bpage?a=1&hddtk=" plus the token, while url "page" gives "Bpage?hddtk=" plus the token.
        if (!TextUtils.isEmpty(url)) {
            val sbUrl = StringBuilder(HttpConfig.htmlUrl())
            // Only one leading slash is dropped, and the "?" check looks at url alone, not at the
            // base.
            if (url.startsWith("/")) {
                val tmpUrl = url.substring(1)
                sbUrl.append(tmpUrl)
                        .append(if (tmpUrl.contains("?")) "&hddtk=" else "?hddtk=")
                        .append(UserManager.hddtk)
            } else {
                sbUrl.append(url)
                        .append(if (url.contains("?")) "&hddtk=" else "?hddtk=")
                        .append(UserManager.hddtk)
            }
            return sbUrl.toString()
        }
        return url
    }
}
