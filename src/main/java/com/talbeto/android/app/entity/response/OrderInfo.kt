package com.talbeto.android.app.entity.response

/**
 * A record row: coupon records, loan records and repay records (refId opens a repayment's detail).
 */
data class OrderInfo(val refId: String?, val title: String?, val amount: String?, val status: String?, val date: String?)
