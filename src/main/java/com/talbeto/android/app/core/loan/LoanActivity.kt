package com.talbeto.android.app.core.loan

import android.support.v7.app.AppCompatActivity

class LoanActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_CAN_ASK_LOAN = "can_ask_loan"
    }
}
