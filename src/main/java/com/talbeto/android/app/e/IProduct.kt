/*
 * Declares the VIP purchase action that product variants implement.
 */
package com.talbeto.android.app.e

import android.content.Context

interface IProduct {
    fun buyVIP(context: Context, canAskLoan: Boolean)
}
