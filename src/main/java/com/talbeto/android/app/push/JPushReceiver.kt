/*
 * Routes broadcasts from the JPush SDK by their action string. Custom messages and arriving
 * notifications both go through receiveNotification, which sets a persisted "new_notification"
 * flag in the default SPUtils store and posts a MessageEvent carrying CODE_NEW_NOTIFICATION on the
 * default EventBus, so any subscriber can refresh. A tapped notification launches MainActivity,
 * and for one manufacturer it first repeats the receive step. Registration and unknown actions are
 * only logged.
 */
package com.talbeto.android.app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.blankj.utilcode.util.SPUtils
import com.talbeto.android.app.HddApplication
import com.talbeto.android.app.core.main.MainActivity
import com.talbeto.android.app.entity.event.MessageEvent
import xyz.lanrivo.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

/**
 * 自定义推送广播接受者
 */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        Logger.log("AppLog", "[JPushReceiver] [onReceive] action=" + intent.action + " extras=" + extras)

        // The action strings must match the JPush intent actions exactly; any other action falls
        // to the logging-only branch.
        when (intent.action) {
            "cn.jpush.android.intent.REGISTRATION" -> {

                Logger.log("AppLog", "[JPushReceiver] [onReceive] JPush注册用户成功")
            }
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                Logger.log("AppLog", "[JPushReceiver] [onReceive] 接受到推送下来的自定义消息")
                receiveNotification(extras!!)
            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                Logger.log("AppLog", "[JPushReceiver] [onReceive] 接受到推送下来的通知")
                receiveNotification(extras!!)
            }

            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                Logger.log("AppLog", "[JPushReceiver] [onReceive] 用户点击打开了通知")
                openNotification(extras!!)
            }
            else -> Logger.log("AppLog", "[JPushReceiver] [onReceive] Unhandled intent, abort")

        }
    }

    /**
     * 接收通知
     * @param bundle 通知信息 Bundle
     */
    private fun receiveNotification(bundle: Bundle) {
        Logger.log("AppLog", "[JPushReceiver] [receiveNotification] bundle=$bundle")

        // The flag is written before the event is posted, so a subscriber reacting to the event
        // already sees it set.
        SPUtils.getInstance().put("new_notification", true)
        EventBus.getDefault().post(MessageEvent(CODE_NEW_NOTIFICATION))
    }

    /**
     * 打开通知
     * @param bundle 通知信息 Bundle
     */
    private fun openNotification(bundle: Bundle) {
        Logger.log("AppLog", "[JPushReceiver] [openNotification] bundle=$bundle")

        // Build.MANUFACTURER is compared ignoring case, so any casing of that name records the
        // notification as new before the app opens.
        if (Build.MANUFACTURER.equals("huawei", ignoreCase = true)) {
            receiveNotification(bundle)
        }

        val context = HddApplication.instance
        try {
            val mainIntent = Intent(context, MainActivity::class.java)
            // The application context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an Activity from such a context.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(mainIntent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    companion object {

        /** 收到新消息  */
        const val CODE_NEW_NOTIFICATION = 0x501
    }

}
