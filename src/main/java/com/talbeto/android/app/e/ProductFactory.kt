package com.talbeto.android.app.e

object ProductFactory {

    /**
     * Only the exact id "com.talbeto.android.app" gets HddProduct; any other id, including debug
     * suffixes, falls back to DefaultProduct.
     */
    fun createProduct(applicationId: String): IProduct = when (applicationId) {
        "com.talbeto.android.app" -> HddProduct()
        else -> DefaultProduct()
    }

}
