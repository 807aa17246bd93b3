/*
 * Named sequence codes for JPush operations; only the alias one exists.
 */
package com.talbeto.android.app.push

object JPushSequenceConstants {
    /**
     * 设置设备别名
     */
    const val SEQUENCE_SET_ALIAS = 0x501
}
