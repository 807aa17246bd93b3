/*
 * Loads one repayment detail by refId and hands it to the screen through cmdRepayDetailRes. The
 * request runs on the IO scheduler and its result is observed on the Android main thread. The
 * caller's ILoading is passed to BaseObserver.
 */
package com.talbeto.android.app.core.loan.detail

import android.app.Application
import com.talbeto.android.app.entity.response.RepaymentDetailRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ILoading
import xyz.lanrivo.mvvm.SingleLiveEvent

class RepayRecordDetailViewModel(application: Application) : BaseViewModel(application) {

    val cmdRepayDetailRes = SingleLiveEvent<RepaymentDetailRes>()

    fun getData(loading: ILoading, refId: String) {
        RetrofitHelper.getApiService().getRepaymentDetail(refId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RepaymentDetailRes>(loading) {
                    override fun onNext(res: RepaymentDetailRes) {
                        super.onNext(res)
                        // The main-thread observeOn above makes this direct value assignment run
                        // on the main thread. The activity's observer then receives the result.
                        cmdRepayDetailRes.value = res
                    }
                })
    }

}
