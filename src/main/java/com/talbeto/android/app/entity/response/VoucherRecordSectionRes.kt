package com.talbeto.android.app.entity.response

/**
 * One month of coupon records with its total.
 */
data class VoucherRecordSectionRes(val month: String?, val total: Double, val records: List<OrderInfo>)
