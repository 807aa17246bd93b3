package com.talbeto.android.app.core.loan

import android.databinding.ViewDataBinding
import com.talbeto.android.app.core.loan.record.LoanRecordActivity
import com.talbeto.android.app.e.LoanState
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_loan_step.*
import xyz.lanrivo.extensions.startActivity
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

/**
 * The loan entry: whether a loan can be asked for or one is unpaid, and the ways on to the ID card
 * check, the face step and the records. Without the can-ask extra (web bridge) the latest profile's
 * flag is shown.
 */
class LoanActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId() = R.layout.activity_loan_step

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.loan_title)
        tv_step.setText(when {
            intent.getBooleanExtra("has_repayment", false) -> R.string.loan_has_repayment
            intent.getBooleanExtra(EXTRA_CAN_ASK_LOAN, LoanState.getLoanInfo().canAskLoan) -> R.string.loan_can_ask
            else -> R.string.loan_cannot_ask
        })
        listOf(Triple(btn_first, R.string.id_card_title, IDCardActivity::class.java),
                Triple(btn_second, R.string.face_title, FaceRecognitionActivity::class.java),
                Triple(btn_third, R.string.loan_record_title, LoanRecordActivity::class.java)).forEach { (button, text, cls) ->
            button.setText(text)
            button.setOnClickListener { startActivity(cls) }
        }
    }

    companion object {
        const val EXTRA_CAN_ASK_LOAN = "can_ask_loan"
    }
}
