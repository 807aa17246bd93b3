/*
 * Holds the user's token, phone and domain. Each getter reloads its value from the default SPUtils
 * store while the in-memory value is null or empty. The setters change only memory, not storage.
 * Logout clears the stored keys, both cookie stores, WebView cookies and the chat session.
 */
package com.talbeto.android.app.e

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.HddApplication
import com.talbeto.android.app.core.login.LoginActivity
import com.talbeto.android.app.core.webview.WebViewCookieManager
import com.sobot.chat.SobotApi

object UserManager {

    var hddtk: String? = null
        get() {
            // A stored value that is missing or empty leaves the field empty, so every later
            // access reads storage again.
            if (field.isNullOrEmpty()) {
                field = SPUtils.getInstance().getString("hddtk")
            }
            return field
        }

    var phone: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SPUtils.getInstance().getString("phone")
            }
            return field
        }

    var domain: String? = null
        get() {
            if (field.isNullOrEmpty()) {
                field = SPUtils.getInstance().getString("domain")
            }
            return field
        }

    var status: String? = null

    /**
     * This goes through the hddtk getter, so a token that exists only in storage still counts as
     * logged in.
     */
    fun isLogin() = !hddtk.isNullOrEmpty()

    fun login() {
        val intent = Intent(HddApplication.instance, LoginActivity::class.java)
        // The activity is started from the application context, not from an Activity, so it needs
        // a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        HddApplication.instance.startActivity(intent)
    }

    /**
     * The action is skipped when the user is logged out. It does not run again after login
     * finishes.
     */
    inline fun login(action: () -> Unit) {
        if (!isLogin()) {
            login()
        } else {
            action()
        }
    }

    fun logout( context: Context) {
        SPUtils.getInstance().remove("phone")
        SPUtils.getInstance().remove("hddtk")
        SPUtils.getInstance().remove("ticket")
        SPUtils.getInstance().remove("domain_url")
        SPUtils.getInstance("PREF_COOKIES").clear()
        SPUtils.getInstance("PREF_COOKIES_TICKET").clear()
        // Nulling the fields makes the next read go to storage, where these keys were just
        // removed.
        hddtk = null
        phone = null
        WebViewCookieManager.removeCookie(context)
        SobotApi.exitSobotChat(context)
    }

}
