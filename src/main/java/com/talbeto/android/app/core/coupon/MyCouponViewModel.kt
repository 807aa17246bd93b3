/*
 * Loads coupon records for MyCouponActivity. The request runs on the io scheduler and returns on
 * the main thread. BaseObserver is given the caller's ILoading, and onNext then publishes the list
 * through cmdCouponRecords.
 */
package com.talbeto.android.app.core.coupon

import android.app.Application
import com.talbeto.android.app.entity.response.VoucherRecordSectionRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ILoading
import xyz.lanrivo.mvvm.SingleLiveEvent

class MyCouponViewModel(application: Application) : BaseViewModel(application) {
    /**
     * SingleLiveEvent carries the list as a one-off event to the activity's observer.
     */
    val cmdCouponRecords = SingleLiveEvent<List<VoucherRecordSectionRes>>()

    fun loadCouponRecords(loading: ILoading) {
        RetrofitHelper.getApiService().getCouponRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<VoucherRecordSectionRes>>(loading) {
                    override fun onNext(t: List<VoucherRecordSectionRes>) {
                        // super.onNext runs before the value is set, keeping BaseObserver's own
                        // step ahead of the publish.
                        super.onNext(t)
                        cmdCouponRecords.value = t
                    }
                })
    }
}
