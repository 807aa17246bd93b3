/*
 * Renders the mall home feed as a grid. MallViewModel pushes MallHomeMultiItem lists through
 * cmdFeedData, and MallAdapter maps each item type to one of four row layouts and binds its
 * content. Pull-to-refresh and the first view creation both call onRefresh. Two observable fields
 * drive the refresh spinner and the message icon through onChange. While started, the fragment
 * listens on EventBus so a new-notification event makes the view model recheck notifications, as
 * every resume does. Goods rows open a web page for their refId, and category rows open the
 * category detail screen.
 */
package com.talbeto.android.app.core.main.mall

import android.arch.lifecycle.Observer
import android.databinding.Observable
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbeto.android.app.core.category.all.openCategoryDetail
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
import com.talbeto.android.app.core.main.mall.MallHomeMultiItem.Companion.TOTAL_SPAN
import com.talbeto.android.app.core.main.notification.NtfCenterActivity
import com.talbeto.android.app.core.webview.WebViewActivityLauncher
import com.talbeto.android.app.entity.event.MessageEvent
import com.talbeto.android.app.entity.response.CatBean
import com.talbeto.android.app.entity.response.MallHomeBanner
import com.talbeto.android.app.entity.response.RootCatBean
import com.talbeto.android.app.manager.MallUrlConfig
import com.talbeto.android.app.push.JPushReceiver
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.fragment_mall.*
import kotlinx.android.synthetic.main.item_mall_goods.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.lanrivo.extensions.startActivity
import xyz.lanrivo.mvvm.BaseDataBindingFragment

class MallFragment : BaseDataBindingFragment<MallViewModel, ViewDataBinding>() {
    /**
     * Created with the fragment, so it outlives view recreation and is reattached to each new
     * RecyclerView.
     */
    private val adapter = MallAdapter()

    override fun getContentViewResId(): Int = R.layout.fragment_mall

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid has TOTAL_SPAN columns, and each item's spanSize sets its width. An item whose
        // spanSize is TOTAL_SPAN / 2 sits two to a row.
        rv_mall.layoutManager = GridLayoutManager(context, TOTAL_SPAN).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Positions with no data item get the full width.
                override fun getSpanSize(position: Int) = adapter.getItem(position)?.spanSize ?: TOTAL_SPAN
            }
        }
        rv_mall.adapter = adapter
        srl_mall.setOnRefreshListener { viewModel.onRefresh() }
        // onChange applies the current value at once, so the spinner and icon match the view model
        // before any change arrives.
        viewModel.refreshing.onChange { srl_mall.isRefreshing = it.get() }
        viewModel.messageIconRes.onChange { iv_message.setImageResource(it.get()) }
        iv_message.setOnClickListener { viewModel.clickNotification() }
        viewModel.cmdFeedData.observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
        // The notification center is opened through a view-model event, so the icon click goes
        // through clickNotification first.
        viewModel.cmdOpenNotification.observe(viewLifecycleOwner, Observer { startActivity(NtfCenterActivity::class.java) })
        // Runs on each view creation, so returning to this tab reloads the feed.
        viewModel.onRefresh()
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart is paired with unregister in onStop. EventBus throws if the same
        // subscriber registers twice, so the pair must stay balanced.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, which covers coming back from the notification center.
        viewModel.checkNewNotification()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other event types are ignored.
        if (event.type == JPushReceiver.CODE_NEW_NOTIFICATION) viewModel.checkNewNotification()
    }

    /** Runs action now and on every change of this observable field. */
    private fun <T : Observable> T.onChange(action: (T) -> Unit) {
        // The action runs once now and again on every change. propertyId is not checked, so any
        // property change of the field triggers it.
        action(this)
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) = action(this@onChange)
        })
    }

    private fun bindGoods(view: View, bean: CatBean) {
        view.tv_title.text = bean.title
        view.tv_desc.text = bean.description
        view.setOnClickListener {
            // The page URL is the item URL with the refId appended: if getItemUrl() gives U and
            // refId is 42, the page is U?refId=42.
            WebViewActivityLauncher(hostActivity, bean.title, "${MallUrlConfig.getItemUrl()}?refId=${bean.refId}").start()
        }
    }

    /**
     * Starts with null data, so the list is empty until the first cmdFeedData emission.
     */
    private inner class MallAdapter : BaseMultiItemQuickAdapter<MallHomeMultiItem, BaseViewHolder>(null) {
        init {
            // Every type the view model can emit needs a layout registered here. Text rows cover
            // the banner, the three titles, ad and service assurance; goods cards cover discount,
            // 1_2 and 1_3; list containers cover root categories and hot; the countdown covers the
            // recommend title.
            intArrayOf(LAYOUT_TYPE_BANNER, LAYOUT_TYPE_TITLE_HOT, LAYOUT_TYPE_TITLE_DISCOUNT, LAYOUT_TYPE_TITLE_NORMAL,
                    LAYOUT_TYPE_AD, LAYOUT_TYPE_SERVICE_ASSURANCE).forEach { addItemType(it, R.layout.item_mall_text) }
            intArrayOf(LAYOUT_TYPE_ITEM_DISCOUNT, LAYOUT_TYPE_ITEM_1_2, LAYOUT_TYPE_ITEM_1_3).forEach { addItemType(it, R.layout.item_mall_goods) }
            intArrayOf(LAYOUT_TYPE_ROOT_CAT, LAYOUT_TYPE_HOT).forEach { addItemType(it, R.layout.item_mall_list) }
            addItemType(LAYOUT_TYPE_TITLE_RECOMMEND, R.layout.item_mall_countdown)
        }

        /**
         * content is untyped, and each branch casts it to what its type carries, so a mismatch
         * throws ClassCastException.
         */
        override fun convert(helper: BaseViewHolder, item: MallHomeMultiItem) {
            val content = item.content
            // Types without a named branch, such as discount, 1_2 and 1_3, fall to else and bind
            // content as a CatBean onto the whole row.
            when (item.itemType) {
                // Banners are joined into one text, one title per line, with a null title giving
                // an empty line. Titles "A", null, "B" become "A\n\nB".
                LAYOUT_TYPE_BANNER -> helper.setText(R.id.tv_text, (content as List<*>).joinToString("\n") { (it as MallHomeBanner).title ?: "" })
                LAYOUT_TYPE_AD -> helper.setText(R.id.tv_text, (content as MallHomeBanner).title)
                LAYOUT_TYPE_SERVICE_ASSURANCE -> helper.setText(R.id.tv_text, R.string.mall_service_assurance)
                LAYOUT_TYPE_TITLE_HOT, LAYOUT_TYPE_TITLE_DISCOUNT, LAYOUT_TYPE_TITLE_NORMAL -> helper.setText(R.id.tv_text, content as String?)
                LAYOUT_TYPE_TITLE_RECOMMEND -> {
                    // The Pair holds the subtitle first and, second, the Long set as the
                    // countdown's limitDateMs.
                    val (subTitle, limitDate) = content as Pair<*, *>
                    helper.setText(R.id.tv_text, subTitle as String?)
                    helper.getView<CountDownTextView>(R.id.tv_countdown).limitDateMs = limitDate as Long
                }
                LAYOUT_TYPE_ROOT_CAT, LAYOUT_TYPE_HOT -> {
                    val list = helper.getView<LinearLayout>(R.id.ll_list)
                    // Old rows are cleared first because a recycled holder may still hold rows
                    // from an earlier item.
                    list.removeAllViews()
                    (content as List<*>).forEachIndexed { i, bean ->
                        val layout = if (bean is CatBean) R.layout.item_mall_goods else R.layout.item_mall_text
                        val row = LayoutInflater.from(list.context).inflate(layout, list, false)
                        if (bean is CatBean) bindGoods(row, bean) else (row as TextView).run {
                            // The cast throws if an element is neither a CatBean nor a
                            // RootCatBean.
                            text = (bean as RootCatBean).catName
                            // The captured index i opens the detail screen at this row, with the
                            // whole content list as its tabs.
                            @Suppress("UNCHECKED_CAST")
                            setOnClickListener { hostActivity.openCategoryDetail(content as List<RootCatBean>, i) }
                        }
                        // Rows are added in list order, so the screen order follows the content
                        // order.
                        list.addView(row)
                    }
                }
                else -> bindGoods(helper.itemView, content as CatBean)
            }
        }
    }
}
