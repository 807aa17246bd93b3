/*
 * Fetches category lists from the remote API on the IO scheduler and delivers each result on the
 * main thread through SingleLiveEvent fields. The all-categories request reports progress through
 * the caller's loading indicator, while the detail request is built without one. Each successful
 * response replaces the field's value.
 */
package com.talbeto.android.app.core.category.all

import android.app.Application
import com.talbeto.android.app.entity.response.RootCatBean
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ILoading
import xyz.lanrivo.mvvm.SingleLiveEvent

class AllCategoriesViewModel(application: Application) : BaseViewModel(application) {
    // 一级分类列表命令
    val cmdCategoryDetail = SingleLiveEvent<List<RootCatBean>>()

    // 二级分类列表命令
    val cmdRootCatList = SingleLiveEvent<List<RootCatBean>>()

    /**
     * The whole category list from getAllCategories is published through cmdCategoryDetail, so
     * observers of the top level must watch that field.
     */
    fun loadAllCategoryData(loading: ILoading) {
        RetrofitHelper.getApiService().getAllCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<RootCatBean>>(loading) {
                    override fun onNext(categories: List<RootCatBean>) {
                        super.onNext(categories)
                        cmdCategoryDetail.value = categories
                    }
                })
    }

    /**
     * The list returned for refId is published through cmdRootCatList. No loading indicator is
     * passed to the observer.
     */
    fun loadCategoryDetailData(refId: String) {
        RetrofitHelper.getApiService().getCategoryDetail(refId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<RootCatBean>>() {
                    override fun onNext(categories: List<RootCatBean>) {
                        super.onNext(categories)
                        cmdRootCatList.value = categories
                    }
                })
    }
}
