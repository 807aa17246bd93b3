/*
 * Checks how the app's shared observer turns HTTP failures, error bodies and thrown exceptions
 * into toasts, logout and loading state. Each test sets a reply with answer, and the companion's
 * local HttpServer sends that reply to the next request. The test then calls run, which subscribes
 * an Obs the way view models do. run asserts the busy state is on right after subscribing, waits
 * for a terminal event, asserts busy is off again and returns the latest toast text. When a
 * ToolkitHost is passed, busy is read from the loading dialog instead of an ObservableBoolean.
 */
package com.talbeto.android.app

import android.content.Intent
import android.databinding.ObservableBoolean
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.sun.net.httpserver.HttpServer
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.entity.response.VersionRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.*
import javax.net.ssl.SSLHandshakeException
import okhttp3.ResponseBody
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import retrofit2.http.GET
import xyz.lanrivo.mvvm.ILoading

class NetworkErrorsTest : AppTest() {
    interface Api {
        @GET("a") fun body(): Observable<ResponseBody>
        @GET("a") fun version(): Observable<VersionRes>
    }

    /**
     * Sets done only after the base class has handled completion or error, so idleUntil in run
     * stops once the toast and busy state are final. onNext leaves done unchanged.
     */
    class Obs<T> : BaseObserver<T> {
        var done = false
        constructor(flag: ObservableBoolean) : super(flag)
        constructor(loading: ILoading) : super(loading)
        override fun onComplete() = super.onComplete().also { done = true }
        override fun onError(e: Throwable) = super.onError(e).also { done = true }
    }

    /**
     * Defaults to the local server, so every call gets whatever reply answer stored last.
     */
    private fun api(url: String = serverUrl) = RetrofitHelper.getApiService(Api::class.java, url)

    /** Subscribes as view models do; busy on at subscribe, off at the end; gives the toast. */
    private fun <T> run(call: Observable<T>, host: ToolkitHost? = null): String? {
        ShadowToast.reset()
        val flag = ObservableBoolean()
        val obs = if (host == null) Obs<T>(flag) else Obs(host)
        // The busy source is chosen once and matches the constructor that built obs.
        val busy = { if (host == null) flag.get() else ShadowDialog.getLatestDialog().isShowing }
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(obs)
        // subscribeOn(io) runs the request off the main looper, so busy can be checked before any
        // reply is delivered.
        assertTrue(busy())
        idleUntil { obs.done }
        assertFalse(busy())
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(xyz.lanrivo.mvvm.R.id.toast_text)?.text?.toString()
    }

    private fun answer(code: Int, body: String = "", reqId: String? = null) {
        next = Triple(code, body, reqId)
    }

    @Test
    fun errorToastFromStatusOrBodyWithReqIdAndCode() {
        // 404 expects a different message from the other codes. Every toast ends with the code in
        // brackets, for example "(503)".
        for (c in listOf(400, 403, 404, 408, 500, 502, 503, 504)) {
            answer(c)
            assertEquals((if (c == 404) "服务器错误，请重试" else "加载失败，请重试") + "($c)", run(api().body()))
        }
        // With a REQID header, the toast starts with "REQID:r1" and a line break. errMsg is
        // preferred over errmsg.
        answer(500, """{"errMsg":"大写","errmsg":"小写"}""", "r1")
        assertEquals("REQID:r1\n大写(500)", run(api().body()))
        // An empty errMsg falls back to errmsg.
        answer(500, """{"errMsg":"","errmsg":"小写"}""")
        assertEquals("小写(500)", run(api().body()))
        // A body that is not JSON gives the generic message with the code.
        answer(502, "not json")
        assertEquals("加载失败，请重试(502)", run(api().body()))
        // an errCode answer is turned into an error by ErrorInterceptor
        answer(200, """{"errCode":1001,"errMsg":"余额不足"}""")
        assertEquals("余额不足(1001)", run(api().version()))
    }

    @Test
    fun unauthorizedLogsOutAndOpensLoginInNewTask() {
        SPUtils.getInstance().put("hddtk", "t1")
        answer(401)
        // The 401 toast has no code suffix. The stored hddtk is expected to be dropped and the
        // login screen started.
        assertEquals("登陆失效，请重新登陆", run(api().body()))
        assertFalse(UserManager.isLogin())
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // NEW_TASK is required because the start is recorded on the application, not on an
        // activity.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun parseConnectTimeoutAndSslErrors() {
        // JSON without the expected fields and an empty body each produce their own message.
        answer(200, """{"status":"x"}""")
        assertEquals("解析数据异常，请稍后再试", run(api().version()))
        answer(200, "")
        assertEquals("数据响应有误，请稍后再试", run(api().version()))
        // A refused connection to port 1 on the loopback address is expected to give the
        // connection message.
        assertEquals("网络连接异常，请稍后再试", run(api("http://127.0.0.1:1/").body()))
        // These two errors go straight into the observer without touching the network.
        assertEquals("服务器响应超时，请稍后再试", run(Observable.error<Any>(SocketTimeoutException())))
        assertEquals("证书验证失败，请稍后再试", run(Observable.error<Any>(SSLHandshakeException("x"))))
    }

    @Test
    fun loadingDialogOnlyWhileRequestRuns() {
        val host = Robolectric.buildActivity(ToolkitHost::class.java).setup().get()
        answer(200, "{}")
        // A 200 reply with "{}" shows no toast, so run returns null.
        assertNull(run(api().body(), host))
        answer(500)
        assertEquals("加载失败，请重试(500)", run(api().body(), host))
    }

    companion object {
        /**
         * Volatile because the server handler reads this on the HttpServer's thread while tests
         * write it from the test thread.
         */
        @Volatile
        private var next = Triple(200, "", null as String?)

        /** Answers every request with [next]. */
        private val serverUrl: String by lazy {
            // Port 0 lets the system pick a free port, which is read back below to build the URL.
            // Because the property is lazy, one server is started and shared by all tests of the
            // class.
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            s.createContext("/") { ex ->
                val (code, body, reqId) = next
                reqId?.let { ex.responseHeaders.add("REQID", it) }
                // A length of 0 sends the body chunked, so any body, including an empty one, is
                // written after the headers.
                ex.sendResponseHeaders(code, 0)
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            s.start()
            "http://127.0.0.1:${s.address.port}/"
        }
    }
}
