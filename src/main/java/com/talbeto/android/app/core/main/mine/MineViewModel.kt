/*
 * Loads the user's profile from the API and passes each result to the view through
 * cmdProfileUserInfo. onStart fetches without the refresh indicator. onRefresh fetches with the
 * pull-to-refresh indicator bound when logged in. When logged out it only toggles the indicator
 * and sends no request.
 */
package com.talbeto.android.app.core.main.mine

import android.app.Application
import android.databinding.ObservableBoolean

import com.talbeto.android.app.e.UserManager
import com.talbeto.android.app.entity.response.ProfileUserInfo
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.SingleLiveEvent

class MineViewModel(application: Application) : BaseViewModel(application) {

    private val cmdProfileUserInfo = SingleLiveEvent<ProfileUserInfo>()
    fun getCmdProfileUserInfo(): SingleLiveEvent<ProfileUserInfo> = cmdProfileUserInfo

    val isRefreshing = ObservableBoolean(false)

    override fun onStart() {
        onRefreshInner()
    }

    fun onRefresh() {
        if (UserManager.isLogin()) {
            onRefreshInner(true)
        } else {  // 未登录时，下拉刷新没动画指示是否交互失效，这里做动画效果
            isRefreshing.set(true)
            isRefreshing.set(false)
        }
    }

    private fun onRefreshInner(showRefreshing: Boolean = false) {
        // Only the pull-to-refresh path hands isRefreshing to BaseObserver; otherwise the two
        // observers are identical, and each forwards the profile to cmdProfileUserInfo.
        val observer = if (showRefreshing) {
            object : BaseObserver<ProfileUserInfo>(isRefreshing) {
                override fun onNext(t: ProfileUserInfo) {
                    super.onNext(t)
                    cmdProfileUserInfo.value = t
                }
            }
        } else {
            object : BaseObserver<ProfileUserInfo>() {
                override fun onNext(t: ProfileUserInfo) {
                    super.onNext(t)
                    cmdProfileUserInfo.value = t
                }
            }
        }
        // The call runs on the io scheduler, and observeOn moves delivery to the main thread, so
        // assigning cmdProfileUserInfo.value in onNext happens on the main thread.
        RetrofitHelper.getApiService().getProfileUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
