package com.talbeto.android.app

import com.yinxiaohua.android.app.R

/**
 * Resource ids under stable names for code that looks views up by id.
 */
object ResIds {
    object Id {
        const val toolbar = R.id.toolbar
        const val tv_title = R.id.tv_title
        const val recyclerView = R.id.recyclerView
    }
}
