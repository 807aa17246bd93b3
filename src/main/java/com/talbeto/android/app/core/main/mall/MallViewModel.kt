/*
 * Loads the mall home page, turns its sections into the flat, span-tagged row list the home screen
 * shows, and tracks the unread-message icon. onRefresh fetches on the io scheduler. On the main
 * thread it saves the item and cart URLs into MallUrlConfig, then posts the converted rows through
 * cmdFeedData. convertData decodes each section's JSON by its type string and emits title and item
 * rows, each tagged with a span from MallHomeMultiItem, ending with one service assurance row. The
 * notification icon follows the "new_notification" preference, which clickNotification clears
 * before firing cmdOpenNotification.
 */
package com.talbeto.android.app.core.main.mall

import android.app.Application
import android.databinding.ObservableBoolean
import android.databinding.ObservableInt
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_AD
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_BANNER
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_HOT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_ITEM_1_2
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_ITEM_1_3
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_ITEM_DISCOUNT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_ROOT_CAT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_SERVICE_ASSURANCE
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_TITLE_DISCOUNT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_TITLE_HOT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_TITLE_NORMAL
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.LAYOUT_TYPE_TITLE_RECOMMEND
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_BANNER
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_HOT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_ITEM_1_2
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_ITEM_DISCOUNT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_ROOT_CAT
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.SPAN_TITLE
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.TOTAL_SPAN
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

    /**
     * Bound refresh state; onRefresh hands it to BaseObserver rather than setting it here.
     */
    val refreshing = ObservableBoolean(false)
    val messageIconRes = ObservableInt(R.drawable.ic_message_none)
    /**
     * Each successful refresh posts a freshly built, complete row list, never an increment.
     */
    val cmdFeedData = SingleLiveEvent<List<MallHomeMultiItem>>()
    val cmdOpenNotification = SingleLiveEvent<Unit>()

    fun onRefresh() {
        RetrofitHelper.getApiService().mallHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<MallHomeCatRes>(refreshing) {
                    override fun onNext(t: MallHomeCatRes) {
                        super.onNext(t)

                        // The URLs are stored before the rows are posted, so observers of
                        // cmdFeedData can already read them from MallUrlConfig.
                        MallUrlConfig.setItemUrl(t.itemHomeUrlConfigVO.itemUrl)
                        MallUrlConfig.setCartUrl(t.itemHomeUrlConfigVO.cartUrl)
                        cmdFeedData.value = convertData(t.component)
                    }
                })
    }

    /**
     * A missing preference counts as false, so the icon defaults to ic_message_none.
     */
    fun checkNewNotification() {
        val hasNewNotification = SPUtils.getInstance().getBoolean("new_notification", false)
        messageIconRes.set(if (hasNewNotification) R.drawable.ic_message_n else R.drawable.ic_message_none)
    }


    /**
     * Inside the block passed to UserManager.login, the flag is cleared first. The following
     * checkNewNotification then switches the icon to ic_message_none before the open event fires.
     */
    fun clickNotification() {
        UserManager.login {
            SPUtils.getInstance().put("new_notification", false)
            checkNewNotification()
            cmdOpenNotification.call()
        }
    }

    /**
     * Example: banner with 2 banners, itemType3 with 4 items, then an unknown type. The result is
     * a banner row, a normal title row, four ITEM_1_2 rows and the service assurance row, seven in
     * all. The unknown type is decoded but then dropped.
     */
    private fun convertData(data: List<MallHomeCatSection>): List<MallHomeMultiItem> {
        val itemList: MutableList<MallHomeMultiItem> = mutableListOf()
        for (section in data) {
            // Default span, kept by itemType2 and periodDiscount; the other item types overwrite
            // it.
            var span: Int = SPAN_ITEM_DISCOUNT
            val type = section.type
            val items: List<*>
            try {
                // A section whose values are not a JsonElement, or do not match the token's type,
                // throws here and ends the whole conversion.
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
                // On a parse failure the sections built so far are returned without the service
                // assurance entry at the end.
                return itemList
            }

            // Banner and rootCat rows are added before the empty check, so they appear even with
            // an empty list, and they never get a title row.
            if (type == "banner") {
                itemList.add(MallHomeMultiItem(LAYOUT_TYPE_BANNER, SPAN_BANNER, items))
                continue
            }

            if (type == "rootCat") {
                itemList.add(MallHomeMultiItem(LAYOUT_TYPE_ROOT_CAT, SPAN_ROOT_CAT, items))
                continue
            }

            // Any other type with no items produces neither a title row nor item rows.
            if (items.isEmpty()) continue

            val itemType: Int
            val headerType: Int
            // Picks the item layout, title layout and span for each type; any type not listed here
            // is skipped.
            when (type) {
                "itemType1" -> {
                    itemType = LAYOUT_TYPE_HOT
                    headerType = LAYOUT_TYPE_TITLE_HOT
                    span = SPAN_HOT
                }
                "itemType2" -> {
                    itemType = LAYOUT_TYPE_ITEM_DISCOUNT
                    headerType = LAYOUT_TYPE_TITLE_DISCOUNT
                }
                "itemType3" -> {
                    itemType = LAYOUT_TYPE_ITEM_1_2
                    headerType = LAYOUT_TYPE_TITLE_NORMAL
                    span = SPAN_ITEM_1_2
                }
                "advertisement" -> {
                    itemType = LAYOUT_TYPE_AD
                    headerType = LAYOUT_TYPE_TITLE_HOT
                    span = TOTAL_SPAN
                }
                "periodDiscount" -> {
                    itemType = LAYOUT_TYPE_ITEM_1_3
                    headerType = LAYOUT_TYPE_TITLE_RECOMMEND
                }
                else -> continue
            }

            // itemType1 always yields exactly two rows, however many items it has. Advertisement
            // yields one full-width row per ad and no title row. Every other type yields a title
            // row plus one row per item.
            when (type) {
                "itemType1" -> {
                    itemList.add(MallHomeMultiItem(headerType, SPAN_TITLE, section.title))
                    // the whole list is carried by a single entry
                    itemList.add(MallHomeMultiItem(itemType, span, items))
                }
                "advertisement" -> {
                    for (item in items)
                        itemList.add(MallHomeMultiItem(itemType, span, item))
                }
                else -> {
                    // periodDiscount title rows carry a Pair of subTitle and limitDate instead of
                    // the plain title string. So the binding for LAYOUT_TYPE_TITLE_RECOMMEND
                    // receives a different payload type from the other title rows.
                    val title = when (type) {
                        "periodDiscount" -> Pair(section.subTitle, section.limitDate)
                        else -> section.title
                    }
                    itemList.add(MallHomeMultiItem(headerType, SPAN_TITLE, title))
                    for (item in items)
                        itemList.add(MallHomeMultiItem(itemType, span, item))
                }
            }
        }
        // Always the last row, with a null payload, added once every section has converted.
        itemList.add(MallHomeMultiItem(LAYOUT_TYPE_SERVICE_ASSURANCE, TOTAL_SPAN, null))
        return itemList
    }
}
