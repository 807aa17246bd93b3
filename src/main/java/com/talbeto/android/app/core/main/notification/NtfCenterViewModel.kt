/*
 * Loads notifications one page at a time from the API service and hands each page to observers
 * through pageData. loadFirstPage and loadNextPage both go through load, which sends the request
 * on an io thread and delivers the result on the main thread. page moves to the requested index
 * only once that page arrives. If a request fails, page keeps its old value, so the next
 * loadNextPage asks for the same index again.
 */
package com.talbeto.android.app.core.main.notification

import android.app.Application
import com.talbeto.android.app.entity.response.NotificationMessageRes
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.SingleLiveEvent

/**
 * Pages through the user's notifications: getNotifications() delivers each page, getPage() is its
 * index (0 the first), getPageSize() the page size.
 */
class NtfCenterViewModel(application: Application) : BaseViewModel(application) {
    private val pageData = SingleLiveEvent<List<NotificationMessageRes>>()
    private var page = 0

    fun getNotifications(): SingleLiveEvent<List<NotificationMessageRes>> = pageData

    fun getPage(): Int = page

    fun getPageSize(): Int = PAGE_SIZE

    fun loadFirstPage() = load(0)

    fun loadNextPage() = load(page + 1)

    private fun load(index: Int) {
        RetrofitHelper.getApiService().getNotifications(index, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<NotificationMessageRes>>() {
                    override fun onNext(t: List<NotificationMessageRes>) {
                        super.onNext(t)
                        // page is set here rather than before the request, so it names the last
                        // page delivered; for example, with page 2 shown, loadNextPage asks for
                        // index 3 with size 10.
                        page = index
                        pageData.value = t
                    }
                })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
