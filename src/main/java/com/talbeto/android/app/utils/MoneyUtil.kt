package com.talbeto.android.app.utils

import java.text.DecimalFormat

object MoneyUtil {
    /**
     * Two decimals with grouping, e.g. 5000.0 gives "5,000.00".
     */
    fun getFormatMoney(money: Double): String = DecimalFormat("#,##0.00").format(money)
}
