/*
 * Groups fixed category identifier strings under a single object, one per content category.
 */
package com.talbeto.android.app.constant

object CatConstants {
    const val VC_DATA = "cat_9505ELOnscTX"
    //语音
    const val VC_VOICE = "cat_9505gs0ywYqa"

    //抵用卷中心
    const val VOUCHER_CENTER = "cat_9505QhQU5R2F"
}
