/*
 * Top-level log tag strings for app, network and web-view messages.
 */
package com.talbeto.android.app.constant

const val TAG_APP = "CashBUS"
const val TAG_NETWORK = "OkHttp"
const val TAG_WEB_VIEW = "WebView"
