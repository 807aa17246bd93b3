/*
 * Response model for the profile screen, grouping the user's entry flags, white-line quota and
 * membership, the order list address, counts per order state and whether a repayment exists.
 */
package com.talbeto.android.app.entity.response

data class ProfileUserInfo(val userDTO: UserDTO, val orderList: OrderList, val orderCount: OrderCount, val hasRepayment: Boolean) {
    data class UserDTO(val phone: String?, val canAskLoan: Boolean, val isLoanEntranceOpen: Boolean, val isInviteEntranceOpen: Boolean,
                       val isShowWhiteLine: Boolean, val whiteLineQuota: Double, val membershipDTO: MembershipDTO)

    data class MembershipDTO(val status: String?, val endTime: Long, val currentTime: Long)

    data class OrderList(val url: String?)

    data class OrderCount(val submitted: Int, val waitForUse: Int, val waitForShipping: Int, val shipped: Int)
}
