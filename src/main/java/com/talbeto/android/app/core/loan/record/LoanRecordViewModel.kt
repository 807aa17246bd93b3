/*
 * Holds both record lists for the loan record screen. loadData zips getLoanRecords and
 * getRepayRecords into one Pair and runs the request on io. On the main thread it splits the pair
 * into loanRecords and repayRecords, which each LoanRecordFragment observes.
 */
package com.talbeto.android.app.core.loan.record

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.talbeto.android.app.entity.response.OrderInfo
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel

class LoanRecordViewModel(application: Application) : BaseViewModel(application) {
    /**
     * MutableLiveData keeps the last value, so a page whose view is recreated receives the lists
     * again without a new request.
     */
    val loanRecords = MutableLiveData<List<OrderInfo>>()
    val repayRecords = MutableLiveData<List<OrderInfo>>()

    /**
     * Both lists in one zipped request, so a failure (such as a 401) is handled once.
     */
    fun loadData() {
        val api = RetrofitHelper.getApiService()
        // zip emits only once both calls have produced a list. If either fails, the combined
        // stream fails and neither list is set.
        Observable.zip(api.getLoanRecords(), api.getRepayRecords(),
                BiFunction { loans: List<OrderInfo>, repays: List<OrderInfo> -> loans to repays })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Pair<List<OrderInfo>, List<OrderInfo>>>() {
                    override fun onNext(t: Pair<List<OrderInfo>, List<OrderInfo>>) {
                        super.onNext(t)
                        // Both lists are set in the same main-thread callback, loans first.
                        loanRecords.value = t.first
                        repayRecords.value = t.second
                    }
                })
    }
}
