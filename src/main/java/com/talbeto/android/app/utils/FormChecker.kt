/*
 * Validates form input and, on failure, shows a long toast built from a label, so callers only
 * branch on the returned Boolean. Each check follows the same shape: test, toast on failure,
 * return the result. Bank cards use the Luhn algorithm: every character but the last feeds
 * getBankCardCheckCode, and the card passes only if its last character equals the computed check
 * digit.
 */
package com.talbeto.android.app.utils

import android.support.annotation.StringRes
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.talbeto.android.app.HddApplication
import xyz.lanrivo.utils.ToastHelper

object FormChecker {

    /**
     * 判断文本是否为空
     *
     * @param param     文本内容
     * @param errorMsg  被检测项值
     */
    fun isEmpty(param: String?, @StringRes errorMsg: Int): Boolean {
        // Only null and "" count as empty; a whitespace-only string passes without a toast.
        if (param == null || param.isEmpty()) {
            ToastHelper.showToast(HddApplication.instance.getString(errorMsg) + "不能为空", Toast.LENGTH_LONG)
            return true
        }
        return false
    }

    /**
     * 判断文本是否不为空
     *
     * @param param        文本内容
     * @param errorMsg     被检测项值
     */
    fun isNotEmpty(param: String?, @StringRes errorMsg: Int): Boolean {
        // Delegates to isEmpty, so the empty toast still shows when this returns false.
        return !isEmpty(param, errorMsg)
    }

    /**
     * 检测input是否符合正则
     * @param regex  正则
     * @param param    需要验证的值
     * @param errorMsg  被验证的值名称（ 如: 密码，短信验证码 ）
     *
     * @return  true 合法  false 违法
     */
    fun isRegexMatch(regex: String, param: String?, @StringRes errorMsg: Int): Boolean {
        if (!RegexUtils.isMatch(regex, param)) {
            ToastHelper.showToast("请输入正确的" + HddApplication.instance.getString(errorMsg), Toast.LENGTH_LONG)
            return false
        }
        return true
    }

    /**
     * 判断是否同意协议
     *
     * @param isChecked  是否同意协议
     * @param errorMsg    协议名称
     */
    fun isAgreePolicy(isChecked: Boolean, @StringRes errorMsg: Int): Boolean {
        // Resolves the label resource and delegates to the String overload, so both give the same
        // toast.
        return isAgreePolicy(isChecked, HddApplication.instance.getString(errorMsg))
    }

    /**
     * 判断是否同意协议
     *
     * @param isChecked  是否同意协议
     * @param errorMsg    协议名称
     */
    fun isAgreePolicy(isChecked: Boolean, errorMsg: String): Boolean {
        if (!isChecked) {
            ToastHelper.showToast("请阅读并勾选$errorMsg", Toast.LENGTH_LONG)
            return false
        }

        return true
    }

    /**
     * 判断银行卡号是否合法
     *
     * @param cardNumber  银行卡号
     * @param errorMsg        被验证的值名称（ 如: xxx银行 ）
     *
     * @return  true 合法  false 违法
     */
    fun isBankCardMatch(cardNumber: String, @StringRes errorMsg: Int): Boolean {
        if (!checkBankCard(cardNumber)) {
            ToastHelper.showToast("请输入正确的" + HddApplication.instance.getString(errorMsg), Toast.LENGTH_LONG)
            return false
        }
        return true
    }

    /**
     * 验证银行卡卡号是否合法
     */
    private fun checkBankCard(cardId: String): Boolean {
        if (TextUtils.isEmpty(cardId))
            return false
        // Cards shorter than 16 characters are rejected before any checksum work.
        if (cardId.length < 16) {
            return false
        }

        // 判断银行卡校验位是否合法
        val bit = getBankCardCheckCode(cardId.substring(0, cardId.length - 1))
        // 'N' marks a body that is blank or holds a non-digit, so such cards fail.
        return if (bit == 'N') {
            false
        } else cardId[cardId.length - 1] == bit
    }

    private fun getBankCardCheckCode(nonCheckCodeCardId: String?): Char {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim { it <= ' ' }.isEmpty()
            || !nonCheckCodeCardId.matches("\\d+".toRegex())
        ) {
            return 'N'
        }
        val chs = nonCheckCodeCardId.trim { it <= ' ' }.toCharArray()
        var luhmSum = 0
        run {
            var i = chs.size - 1
            var j = 0
            // Walks from the rightmost body digit leftward; j counts from the right, so the
            // rightmost digit and every second one are doubled, and a doubled value above 9 adds
            // its two digits (8 gives 16, adding 7).
            while (i >= 0) {
                val k = chs[i] - '0'
                if (j % 2 == 0) {
                    val m = k * 2
                    luhmSum += m / 10 + m % 10
                } else {
                    luhmSum += k
                }
                j++
                i--
            }
        }
        // Returns the digit that lifts the sum to a multiple of 10: for body "12", 2 doubles to 4,
        // plus 1 gives 5, 10 - 5 = 5, so '5'; a sum of 30 gives '0'.
        return if (luhmSum % 10 == 0) '0' else (10 - luhmSum % 10 + '0'.toInt()).toChar()
    }
}
