package com.talbeto.android.app.core.loan

import android.databinding.ViewDataBinding
import android.view.View
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.activity_loan_step.*
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

/**
 * The face check step. No face SDK is built in, so the screen only explains the step.
 */
class FaceRecognitionActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId() = R.layout.activity_loan_step

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.face_title)
        tv_step.setText(R.string.face_tip)
        btn_first.setText(R.string.face_back)
        btn_first.setOnClickListener { finish() }
        btn_second.visibility = View.GONE
        btn_third.visibility = View.GONE
    }
}
