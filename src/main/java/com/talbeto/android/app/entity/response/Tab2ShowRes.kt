/*
 * Response body telling whether tab 2 is shown, off by default.
 */
package com.talbeto.android.app.entity.response

data class Tab2ShowRes(val isTab2ShowOn: Boolean = false)
