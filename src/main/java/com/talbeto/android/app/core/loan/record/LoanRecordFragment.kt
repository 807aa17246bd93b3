package com.talbeto.android.app.core.loan.record

import android.support.v4.app.Fragment

class LoanRecordFragment : Fragment() {
    companion object {
        fun createFragment(title: String) = LoanRecordFragment()
    }
}
