package com.talbeto.android.app.core.loan.record

import android.app.Application
import xyz.lanrivo.mvvm.BaseViewModel

class LoanRecordViewModel(application: Application) : BaseViewModel(application) {
    fun loadData() {}
}
