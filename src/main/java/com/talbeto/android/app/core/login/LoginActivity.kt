/*
 * Validates the login form and hands a valid phone and password to LoginViewModel. The screen
 * finishes when cmdLoginSuccess fires.
 */
package com.talbeto.android.app.core.login

import android.arch.lifecycle.Observer
import android.databinding.ViewDataBinding
import com.talbeto.android.app.utils.FormChecker
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.account_toolbar.*
import kotlinx.android.synthetic.main.activity_login.*
import xyz.lanrivo.mvvm.BaseActivity

class LoginActivity : BaseActivity<LoginViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int = R.layout.activity_login

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.login)
        // Finishing is driven only by the success event; a failed login leaves the screen open.
        viewModel.cmdLoginSuccess.observe(this, Observer { finish() })
        bt_login.setOnClickListener {
            // The phone is trimmed but the password is not, so spaces in the password are kept.
            val phone = et_phone.text.toString().trim()
            val password = et_password.text.toString()
            // The checks short-circuit in order: empty phone, phone pattern, empty password, then
            // agreement. The pattern needs 11 digits starting with 1, so "12345678901" passes and
            // "1234567890" fails.
            if (!FormChecker.isEmpty(phone, R.string.login_phone)
                    && FormChecker.isRegexMatch("^1\\d{10}$", phone, R.string.login_phone)
                    && !FormChecker.isEmpty(password, R.string.login_password)
                    && FormChecker.isAgreePolicy(cb_agree.isChecked, R.string.login_agreement)) {
                // The activity itself is passed as the ILoading for the request.
                viewModel.login(phone, password, this)
            }
        }
    }
}
