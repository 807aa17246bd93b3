/*
 * Binds CatBean entries into voucher-center list rows, putting title and description into two text
 * views and styling every row as active or inactive from one adapter-wide flag. The flag starts
 * from the constructor argument and can be changed with setSelect. Because setSelect only stores
 * the value, a row shows the new look the next time it is bound.
 */
package com.talbeto.android.app.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbeto.android.app.entity.response.CatBean
import com.yinxiaohua.android.app.R

class VoucherCenterAdapter(
        private val select: Boolean,
        data: List<CatBean>?) :
        BaseQuickAdapter<CatBean, BaseViewHolder>(R.layout.item_voucher_center_list, data) {
    /**
     * Mutable copy of the constructor flag that every row reads, so all rows get the same style.
     */
    private var mIsSelect = select
    override fun convert(helper: BaseViewHolder, item: CatBean) {
        helper.setText(R.id.tv_original_price, item.title)
        helper.setText(R.id.tv_price, item.description)
        // When selected, the row layout is marked selected and clickable and both texts share one
        // highlight color. Otherwise the layout is inert and the two texts get different colors.
        if (mIsSelect) {
            val selectPriceLayout = helper.getView<View>(R.id.cl_select_price)
            selectPriceLayout.setSelected(true)
            selectPriceLayout.setClickable(true)
            helper.setTextColor(R.id.tv_original_price, ContextCompat.getColor(mContext, R.color.fffd850a))
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.fffd850a))
        } else {
            val selectPriceLayout = helper.getView<View>(R.id.cl_select_price)
            selectPriceLayout.setSelected(false)
            selectPriceLayout.setClickable(false)
            helper.setTextColor(R.id.tv_original_price, ContextCompat.getColor(mContext, R.color.ff333333))
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.ffbdbdbd))
        }
    }

    fun setSelect(select: Boolean) {
        mIsSelect = select
    }

}
