/*
 * Shows an HH:MM:SS countdown to limitDateMs that ticks once a second on the main thread. Setting
 * limitDateMs starts a countdown from the current clock, and so does the window becoming visible.
 * Hiding the window disposes the countdown, so each showing restarts from the real remaining time.
 * The disposable field is the only guard: while it is non-null no new countdown starts, and
 * completion, error or hiding clear it.
 */
package com.talbeto.android.app.core.main.mall

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CountDownTextView : TextView {

    private var disposable: Disposable? = null
    private var remainSecond: Long = 0

    var limitDateMs: Long = 0
        set(value) {
            field = value
            scheduleCountDown()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE)
            scheduleCountDown()
        else {
            disposable?.dispose()
            disposable = null
        }
    }

    /**
     * Returns early when the limit is unset (0) or a subscription is already active, so at most
     * one countdown runs. It starts nothing when the limit is already past, and the text then
     * stays as it was.
     */
    private fun scheduleCountDown() {
        if (limitDateMs == 0L || disposable != null) return

        remainSecond = (limitDateMs - System.currentTimeMillis()) / 1000

        if (remainSecond > 0)
            doCountDown()
    }

    private fun doCountDown() {
        disposable?.dispose()
        // the ticks count down a local copy, the field keeps its start value
        var left = remainSecond
        // Emits remainSecond values, the first one immediately. With remainSecond 3 the text goes
        // 00:00:02, 00:00:01, 00:00:00, and then the stream completes.
        Observable.intervalRange(remainSecond, remainSecond, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Any) {
                        tick(t)
                    }

                    private fun tick(t: Any) {
                        --left
                        calcAndSetText(left)
                    }

                    override fun onError(e: Throwable) {
                        disposable = null
                    }

                    override fun onComplete() {
                        disposable = null
                    }

                })
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives h 1, m 2, s 5, shown as 01:02:05.
     * Hours are not wrapped, so 90000 shows 25:00:00.
     */
    private fun calcAndSetText(left: Long) {
        val h = left / 3600
        val hm = h * 60 * 60
        val m = (left - hm) / 60
        val s = left - hm - m * 60
        text = String.format("%02d:%02d:%02d", h, m, s)
    }
}
