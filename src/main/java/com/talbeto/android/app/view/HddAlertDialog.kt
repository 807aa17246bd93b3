/*
 * Dialog fragment that reads the WeChat id and name saved through SPUtils, shows them in a message
 * and copies the id to the clipboard from the positive button. The companion show() is the entry
 * point and does nothing once the activity is finishing.
 */
package com.talbeto.android.app.view

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.yinxiaohua.android.app.R
import xyz.lanrivo.utils.ToastHelper

/**
 * The customer-service dialog: the WeChat service account that the version check saved.
 */
class HddAlertDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // An empty or missing saved id falls back to the id in resources; the name has no
        // fallback, so it may show empty.
        val wechatId = SPUtils.getInstance().getString("wechatId").ifEmpty { context.getString(R.string.we_chat_id) }
        val wechatName = SPUtils.getInstance().getString("wechatName")
        return AlertDialog.Builder(context, R.style.HddAlertDialog)
                .setTitle(R.string.customer_service)
                .setMessage(context.getString(R.string.customer_service_message, wechatName, wechatId))
                .setPositiveButton(R.string.customer_service_copy) { _, _ ->
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the same id shown in the message, fallback included.
                    clipboard.setPrimaryClip(ClipData.newPlainText("wechat", wechatId))
                    ToastHelper.showToast(R.string.customer_service_copied)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
    }

    companion object {
        fun show(activity: Activity, fm: FragmentManager) {
            if (!activity.isFinishing) HddAlertDialog().show(fm, "HddAlertDialog")
        }
    }
}
