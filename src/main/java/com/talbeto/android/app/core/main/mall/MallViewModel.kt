package com.talbeto.android.app.core.main.mall

import android.app.Application
import android.databinding.ObservableBoolean
import android.databinding.ObservableInt
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.talbeto.android.app.entity.response.MallHomeCatRes
import com.talbeto.android.app.entity.response.MallHomeCatSection
import com.talbeto.android.app.http.BaseObserver
import com.talbeto.android.app.http.RetrofitHelper
import com.talbeto.android.app.manager.MallUrlConfig
import com.talbeto.android.app.e.UserManager
import com.yinxiaohua.android.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.SingleLiveEvent
import xyz.lanrivo.utils.Logger
import xyz.lanrivo.utils.ToastHelper

class MallViewModel(application: Application) : BaseViewModel(application) {

    val refreshing = ObservableBoolean(false)
    val messageIconRes = ObservableInt(R.drawable.ic_message_none)
    val cmdFeedData = SingleLiveEvent<List<MallHomeMultiItem>>()
    val cmdOpenNotification = SingleLiveEvent<Unit>()

    fun onRefresh() {
        RetrofitHelper.getApiService().mallHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MallHomeCatRes>(refreshing) {
                    override fun onNext(t: MallHomeCatRes) {
                        super.onNext(t)

                        // The URLs are stored before the feed is posted, so observers of
                        // cmdFeedData can read them.
                        MallUrlConfig.setItemUrl(t.itemHomeUrlConfigVO.itemUrl)
                        MallUrlConfig.setCartUrl(t.itemHomeUrlConfigVO.cartUrl)
                        val convertData = convertData(t.component)
                        cmdFeedData.value = convertData
                    }
                })
    }

    fun checkNewNotification() {
        // Same key that clickNotification clears; absent means no new notification.
        val hasNewNotification = SPUtils.getInstance().getBoolean("new_notification", false)
        messageIconRes.set(if (hasNewNotification) R.drawable.ic_message_n else R.drawable.ic_message_none)
    }


    fun clickNotification() {
        UserManager.login {
            SPUtils.getInstance().put("new_notification", false)
            checkNewNotification()
            cmdOpenNotification.call()
        }
    }

    /**
     * Builds a flat list; span 6 is a full row, so span 2 fits three items per row and span 3 fits
     * two.
     */
    private fun convertData(data: List<MallHomeCatSection>): List<MallHomeMultiItem> {
        val itemList: MutableList<MallHomeMultiItem> = mutableListOf()
        for (section in data) {
            var span: Int = 2
            val type = section.type
            val items: List<*>
            try {
                items = when (type) {
                    "advertisement" -> Gson().fromJson<List<*>>(section.values as JsonElement, AdvertisementListTypeToken().type)
                    "banner" -> Gson().fromJson<List<*>>(section.values as JsonElement, BannerListTypeToken().type)
                    "rootCat" -> Gson().fromJson<List<*>>(section.values as JsonElement, RootCatListTypeToken().type)
                    else -> Gson().fromJson<List<*>>(section.values as JsonElement, CatListTypeToken().type)
                }
            } catch (e: Exception) {
                Logger.e("ShopApp", "[MallViewModel] [convertData] " + e.message)
                ToastHelper.showToast("数据解析异常")
                e.printStackTrace()
                // On a parse failure the sections built so far are returned without the type 12
                // trailing entry.
                return itemList
            }

            // Banner and rootCat sections are added even when their list is empty, and as one
            // entry holding the whole list.
            if (type == "banner") {
                itemList.add(MallHomeMultiItem(1, 6, items))
                continue
            }

            if (type == "rootCat") {
                itemList.add(MallHomeMultiItem(2, 6, items))
                continue
            }

            // Other sections with no items produce neither a header nor items.
            if (items.isEmpty()) continue

            val itemType: Int
            val headerType: Int
            when (type) {
                "itemType1" -> {
                    itemType = 4
                    headerType = 3
                    span = 6
                }
                "itemType2" -> {
                    itemType = 6
                    headerType = 5
                }
                "itemType3" -> {
                    itemType = 7
                    headerType = 8
                    span = 3
                }
                "advertisement" -> {
                    itemType = 11
                    headerType = 3
                    span = 6
                }
                "periodDiscount" -> {
                    itemType = 10
                    headerType = 9
                }
                else -> continue
            }

            when (type) {
                "itemType1" -> {
                    itemList.add(MallHomeMultiItem(headerType, 6, section.title))
                    // the whole list is carried by a single entry
                    itemList.add(MallHomeMultiItem(itemType, span, items))
                }
                "advertisement" -> {
                    for (item in items)
                        itemList.add(MallHomeMultiItem(itemType, span, item))
                }
                else -> {
                    val title = when (type) {
                        "periodDiscount" -> Pair(section.subTitle, section.limitDate)
                        else -> section.title
                    }
                    itemList.add(MallHomeMultiItem(headerType, 6, title))
                    for (item in items)
                        itemList.add(MallHomeMultiItem(itemType, span, item))
                }
            }
        }
        // Always the last entry when parsing succeeds, even for empty data.
        itemList.add(MallHomeMultiItem(12, 6, null))
        return itemList
    }
}
