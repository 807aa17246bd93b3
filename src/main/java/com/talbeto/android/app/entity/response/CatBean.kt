package com.talbeto.android.app.entity.response

/**
 * A goods entry of the mall feed and of the voucher centre.
 */
data class CatBean(val refId: String?, val title: String?, val description: String?)
