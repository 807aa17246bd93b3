package com.talbeto.android.app.manager

/**
 * The mall's page addresses from the latest feed answer.
 */
object MallUrlConfig {
    private var itemUrl: String? = null
    private var cartUrl: String? = null

    fun setItemUrl(url: String?) {
        itemUrl = url
    }

    fun getItemUrl(): String? = itemUrl

    fun setCartUrl(url: String?) {
        cartUrl = url
    }
}
