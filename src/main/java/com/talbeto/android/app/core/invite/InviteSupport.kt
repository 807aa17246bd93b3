/*
 * Builds a plain-text share intent whose text is invite_text formatted with the invite page URL
 * from RetrofitHelper.getHtmlUrl. It shows the intent in a chooser titled invite_friends.
 */
package com.talbeto.android.app.core.invite

import android.app.Activity
import android.content.Intent
import com.talbeto.android.app.http.RetrofitHelper
import com.yinxiaohua.android.app.R

object InviteSupport {
    object Invite {
        /**
         * Shares the invite link through the system share sheet.
         */
        @JvmStatic
        fun inviteFriends(activity: Activity) {
            val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_text, RetrofitHelper.getHtmlUrl("/#/user/invite")))
            // createChooser shows the picker every time instead of letting a default app take the
            // share.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_friends)))
        }
    }
}
