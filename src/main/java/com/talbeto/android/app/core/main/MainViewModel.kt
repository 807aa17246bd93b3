/*
 * Fetches whether tab 2 should show and publishes it through tab2Show, which MainActivity observes
 * to show or hide its categories tab.
 */
package com.talbeto.android.app.core.main

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.talbeto.android.app.entity.response.Tab2ShowRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Holds no value until a response arrives; on failure it stays unset and tab_category keeps
     * its current visibility.
     */
    val tab2Show = MutableLiveData<Boolean>()

    fun loadTab2Show() {
        RetrofitHelper.getApiService().getTab2Show()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Tab2ShowRes>() {
                    override fun onNext(t: Tab2ShowRes) {
                        super.onNext(t)
                        tab2Show.value = t.isTab2ShowOn
                    }
                })
    }
}
