/*
 * Login response holding two non-null strings, hddtk and phone.
 */
package com.talbeto.android.app.entity.response

data class LoginRes(val hddtk: String, val phone: String)
