/*
 * Wraps one mall home-page list entry for a multi-type adapter: itemType picks the layout,
 * spanSize gives the entry's width in a six-column grid, and content carries an untyped payload.
 */
package com.talbeto.android.app.core.main.mall

import com.chad.library.adapter.base.entity.MultiItemEntity

class MallHomeMultiItem(override val itemType: Int, var spanSize: Int = 0, var content: Any?) : MultiItemEntity {
    companion object {
        const val TOTAL_SPAN = 6

        const val LAYOUT_TYPE_BANNER = 1
        const val SPAN_BANNER = 6

        const val LAYOUT_TYPE_ROOT_CAT = 2
        const val SPAN_ROOT_CAT = 6

        const val LAYOUT_TYPE_TITLE_HOT = 3
        const val LAYOUT_TYPE_HOT = 4
        const val SPAN_HOT = 6

        const val LAYOUT_TYPE_TITLE_DISCOUNT = 5
        const val SPAN_TITLE = 6

        const val LAYOUT_TYPE_ITEM_DISCOUNT = 6
        /**
         * A width of 2 out of TOTAL_SPAN 6 puts three discount items in a row, a width of 3 puts
         * two items in a row, and a width of 6 fills the whole row.
         */
        const val SPAN_ITEM_DISCOUNT = 2

        const val LAYOUT_TYPE_ITEM_1_2 = 7
        const val SPAN_ITEM_1_2 = 3

        const val LAYOUT_TYPE_TITLE_NORMAL = 8
        const val LAYOUT_TYPE_TITLE_RECOMMEND = 9
        const val LAYOUT_TYPE_ITEM_1_3 = 10
        const val SPAN_ITEM_1_3 = 2

        const val LAYOUT_TYPE_AD = 11
        const val LAYOUT_TYPE_SERVICE_ASSURANCE = 12
    }

}
