/*
 * Turns unit codes into display words; unknown codes return unchanged.
 */
package com.talbeto.android.app.d

fun String.convertUnit2String(): String {
    // Y（年）、M（月）、D（日）
    return when (this) {
        "Y" -> "年"
        "M" -> "个月"
        "D" -> "天"
        else -> this
    }
}
