package com.talbeto.android.app.entity.response

import com.google.gson.JsonElement

data class MallHomeCatRes(val itemHomeUrlConfigVO: ItemHomeUrlConfigVO, val component: List<MallHomeCatSection>) {
    data class ItemHomeUrlConfigVO(val itemUrl: String?, val cartUrl: String?)
}

/**
 * One feed section; values stays raw JSON because its element type depends on type.
 */
data class MallHomeCatSection(val type: String?, val title: String?, val subTitle: String?, val limitDate: Long, val values: JsonElement?)
