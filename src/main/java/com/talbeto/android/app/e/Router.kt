package com.talbeto.android.app.e

import android.app.Activity
import android.content.Intent
import com.talbeto.android.app.core.loan.LoanActivity

/**
 * Opens the loan entry for the given loan info.
 */
class Router {
    fun open(activity: Activity, loanInfo: LoanInfo) {
        activity.startActivity(Intent(activity, LoanActivity::class.java)
                .putExtra(LoanActivity.EXTRA_CAN_ASK_LOAN, loanInfo.canAskLoan))
    }
}
