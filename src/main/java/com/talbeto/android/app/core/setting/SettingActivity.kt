/*
 * Builds the settings screen on the shared account layout. It shows the stored phone number and a
 * logout button that is visible only if a user was logged in when the screen was bound. Tapping
 * the button logs the user out and closes the screen.
 */
package com.talbeto.android.app.core.setting

import android.databinding.ViewDataBinding
import android.view.View
import com.talbeto.android.app.e.UserManager
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.account_toolbar.*
import kotlinx.android.synthetic.main.activity_account.*
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

class SettingActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int = R.layout.activity_account

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.setting_title)
        tv_content.text = UserManager.phone
        bt_action.setText(R.string.logout)
        bt_action.visibility = if (UserManager.isLogin()) View.VISIBLE else View.GONE
        bt_action.setOnClickListener {
            UserManager.logout(this)
            finish()
        }
    }
}
