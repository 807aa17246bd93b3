/*
 * Mall home banner whose title, imgUrl and url may each be null.
 */
package com.talbeto.android.app.entity.response

data class MallHomeBanner(val title: String?, val imgUrl: String?, val url: String?)
