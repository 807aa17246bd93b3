/*
 * One notification; any of its three texts may be null, which leaves that field of the row empty.
 */
package com.talbeto.android.app.entity.response

data class NotificationMessageRes(val title: String?, val content: String?, val createTime: String?)
