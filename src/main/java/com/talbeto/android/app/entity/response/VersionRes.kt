package com.talbeto.android.app.entity.response

/**
 * status: 0 up to date, 1 forced upgrade, 2 optional upgrade.
 */
data class VersionRes(val status: Int, val version: String?, val updateInfo: String?, val channelUrl: String?,
                      val wechatId: String?, val wechatName: String?)
