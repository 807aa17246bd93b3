/*
 * Startup logic that sends one version-check request in onStart and reports its outcome as
 * single-shot events for the activity. The request runs on the IO scheduler and results come back
 * on the main thread. Success posts the response to cmdAppUpgrade, an error fires cmdCheckSwitch,
 * and checkSwitchEnable fires cmdFinish, which the activity answers by opening the main screen.
 */
package com.talbeto.android.app.core.splash

import android.app.Application
import com.talbeto.android.app.entity.response.VersionRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.SingleLiveEvent

/**
 * 启动界面逻辑
 */
class SplashViewModel(application: Application) : BaseViewModel(application) {
    val cmdAppUpgrade = SingleLiveEvent<VersionRes>()
    val cmdCheckSwitch = SingleLiveEvent<Unit>()
    val cmdFinish = SingleLiveEvent<Unit>()

    override fun onStart() {
        // Every punctuation mark becomes 0, so "1.1.6" is sent as "10106".
        RetrofitHelper.getApiService().checkVersion("android", "1.1.6".replace("\\p{Punct}".toRegex(), "0"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<VersionRes>() {
                    override fun onNext(t: VersionRes) {
                        super.onNext(t)
                        cmdAppUpgrade.value = t
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        cmdCheckSwitch.call()
                    }
                })
    }

    /**
     * Fires cmdFinish directly, without checking anything first.
     */
    fun checkSwitchEnable() {
        cmdFinish.call()
    }
}
