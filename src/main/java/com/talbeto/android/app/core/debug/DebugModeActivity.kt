/*
 * onDataBinding binds the log switch to a boolean in the default SharedPreferences under the key
 * from a string resource. It then fills ll_debug with three sections from HRDeviceUtils, each a
 * coloured title row followed by one row per pair. addRow builds every row as a plain TextView.
 */
package com.talbeto.android.app.core.debug

import android.databinding.ViewDataBinding
import android.preference.PreferenceManager
import android.widget.TextView
import com.talbeto.android.app.utils.HRDeviceUtils
import com.yinxiaohua.android.app.R
import kotlinx.android.synthetic.main.account_toolbar.*
import kotlinx.android.synthetic.main.activity_debug_mode.*
import xyz.lanrivo.extensions.getColorCompact
import xyz.lanrivo.mvvm.BaseActivity
import xyz.lanrivo.mvvm.BaseViewModel

/**
 * App, device and config information, and the network log switch that RetrofitHelper reads at
 * start-up.
 */
class DebugModeActivity : BaseActivity<BaseViewModel, ViewDataBinding>() {

    override fun getContentViewResId(): Int = R.layout.activity_debug_mode

    override fun onDataBinding() {
        setupActionBar(toolbar)
        tv_title.setText(R.string.debug_mode_title)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val key = getString(R.string.debug_mode_log_network_switch_key)
        // Defaults to false when the key has never been written.
        sw_log_network.isChecked = prefs.getBoolean(key, false)
        // Every toggle saves at once; apply writes to disk in the background.
        sw_log_network.setOnCheckedChangeListener { _, checked -> prefs.edit().putBoolean(key, checked).apply() }
        // The list order fixes the section order on screen: app info, device info, then app
        // config.
        listOf(R.string.debug_mode_app_info to HRDeviceUtils.getAppInfo(this),
                R.string.debug_mode_device_info to HRDeviceUtils.getDeviceInfo(this),
                R.string.debug_mode_app_config to HRDeviceUtils.getAppConfig(this)).forEach { (title, rows) ->
            addRow(getString(title), R.color.fffd850a)
            // Each pair shows its first value on one line and its second below it, so ("Version",
            // "1.0") becomes "Version\n1.0".
            rows.forEach { addRow("${it.first}\n${it.second}", R.color.ff333333) }
        }
    }

    private fun addRow(text: String, color: Int) {
        ll_debug.addView(TextView(this).apply {
            this.text = text
            setTextColor(getColorCompact(color))
            // 24 is raw pixels, not dp, so the gap varies with screen density.
            setPadding(0, 24, 0, 0)
        })
    }
}
