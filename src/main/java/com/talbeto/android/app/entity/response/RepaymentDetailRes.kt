/*
 * A repayment's detail: the total and its description, then per loan the amount repaid, split into
 * capital and interest, with an optional discount message.
 */
package com.talbeto.android.app.entity.response

data class RepaymentDetailRes(val totalRepaymentAmount: Double, val decription: String?, val details: List<RepayDetailsBean>)

data class RepayDetailsBean(val loanAmount: Double, val repaymentAmount: Double, val loanDesc: String?, val repaymentDesc: String?,
                            val repaymentCapital: Double, val repaymentInterest: Double, val discountMsg: String?)
