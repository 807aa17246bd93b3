package com.talbeto.android.app.http

import android.databinding.ObservableBoolean
import android.util.Log
import android.widget.Toast
import com.talbeto.android.app.constant.TAG_APP
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import xyz.lanrivo.mvvm.ILoading
import xyz.lanrivo.utils.Logger
import xyz.lanrivo.utils.ToastHelper

/**
 * Observer for network requests that drives a refresh flag or a loading dialog
 * and reports errors to the user.
 */
abstract class BaseObserver<T> : Observer<T> {

    private val DEBUG = false
    private var showErrorMsg = true
    private var cancelable = true
    private var isRefreshing: ObservableBoolean? = null
    private var loadingDialog: ILoading? = null

    constructor(isRefreshing: ObservableBoolean, showErrorMsg: Boolean = true) {
        this.isRefreshing = isRefreshing
        this.showErrorMsg = showErrorMsg
    }

    /**
     * The dialog defaults to not cancelable, unlike the field default used by the other
     * constructors.
     */
    constructor(loadingDialog: ILoading, cancelable: Boolean = false, showErrorMsg: Boolean = true) {
        this.loadingDialog = loadingDialog
        this.cancelable = cancelable
        this.showErrorMsg = showErrorMsg
    }

    constructor(showErrorMsg: Boolean = true) {
        this.showErrorMsg = showErrorMsg
    }

    override fun onSubscribe(d: Disposable) {
        if (DEBUG) {
            Logger.debug(TAG_APP, "onSubscribe ----- ")
        }
        // Runs before any result arrives; onComplete and onError each undo it, so exactly one of
        // them must end the stream.
        isRefreshing?.set(true)
        loadingDialog?.showLoading(cancelable)
    }

    override fun onComplete() {
        if (DEBUG) {
            Logger.debug(TAG_APP, "onComplete ----- ")
        }
        isRefreshing?.set(false)
        loadingDialog?.dismissLoading()
    }

    override fun onNext(t: T) {
        if (DEBUG) {
            Logger.debug(TAG_APP, "onNext t=$t ----- ")
        }
    }

    override fun onError(e: Throwable) {
        if (DEBUG) {
            Logger.error(TAG_APP, "onError msg=${e.message} ----- \n${Log.getStackTraceString(e)}")
        }
        // Clears the same indicators onComplete clears, so a failed request never leaves the
        // spinner or dialog showing.
        isRefreshing?.set(false)
        loadingDialog?.dismissLoading()

        // Exceptions go through ExceptionHandler.handleException; any other Throwable, such as an Error,
        // is wrapped as-is with code 0, which onNetworkError treats as no code.
        val rt = if (e is Exception) {
            ExceptionHandler.handleException(e)
        } else {
            ExceptionHandler.ResponseThrowable(e, 0)
        }

        onNetworkError(rt)
    }

    /**
     * Shows the error as a toast, prefixed with the request id when there is one.
     */
    open fun onNetworkError(responseThrowable: ExceptionHandler.ResponseThrowable) {
        if (showErrorMsg) {
            // A zero code is left out, so "Timeout" stays bare while code 500 gives
            // "Timeout(500)".
            val code = if (0 != responseThrowable.code) "(${responseThrowable.code})" else ""
            val reqId = if (responseThrowable.reqId.isNullOrEmpty()) "" else "REQID:${responseThrowable.reqId}\n"
            ToastHelper.showToast("$reqId${responseThrowable.uiMessage}${code}", Toast.LENGTH_LONG)
        }
    }
}
