/*
 * Holds two process-wide flags that stay false until set. getLoanInfo copies canAskLoan into a new
 * LoanInfo, so later setter calls do not change an info already handed out.
 */
package com.talbeto.android.app.e

/**
 * The user's loan flags from the latest profile.
 */
object LoanState {
    private var canAskLoan = false
    private var loanEntranceOpen = false

    fun setCanAskLoan(canAskLoan: Boolean) {
        this.canAskLoan = canAskLoan
    }

    fun setLoanEntranceOpen(loanEntranceOpen: Boolean) {
        this.loanEntranceOpen = loanEntranceOpen
    }

    fun isLoanEntranceOpen() = loanEntranceOpen

    fun getLoanInfo() = LoanInfo(canAskLoan)
}

data class LoanInfo(val canAskLoan: Boolean)
