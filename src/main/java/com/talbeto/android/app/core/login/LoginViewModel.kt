/*
 * Performs login on the io scheduler. On the main thread it saves the token and phone with
 * SPUtils, copies them into UserManager, then fires cmdLoginSuccess for LoginActivity.
 */
package com.talbeto.android.app.core.login

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.entity.response.LoginRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ILoading
import xyz.lanrivo.mvvm.SingleLiveEvent

class LoginViewModel(application: Application) : BaseViewModel(application) {
    /**
     * A Unit event: call() emits it once to the current observer.
     */
    val cmdLoginSuccess = SingleLiveEvent<Unit>()

    /**
     * Stores the token and phone under the keys UserManager reads; a wrong password comes back as
     * the server's errMsg through BaseObserver's toast.
     */
    fun login(phone: String, password: String, loading: ILoading) {
        RetrofitHelper.getApiService().login(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<LoginRes>(loading) {
                    override fun onNext(t: LoginRes) {
                        super.onNext(t)
                        // The keys "hddtk" and "phone" must stay the same as the ones read back
                        // elsewhere.
                        SPUtils.getInstance().put("hddtk", t.hddtk)
                        SPUtils.getInstance().put("phone", t.phone)
                        // The in-memory copies are set too, so code reading UserManager in this
                        // process sees the new values.
                        UserManager.hddtk = t.hddtk
                        UserManager.phone = t.phone
                        // Fired last, after all four writes, so the screen closes only once the
                        // session is stored.
                        cmdLoginSuccess.call()
                    }
                })
    }
}
