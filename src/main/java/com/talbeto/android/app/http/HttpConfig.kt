package com.talbeto.android.app.http

import com.talbeto.android.app.e.UserManager

object HttpConfig {
    const val DOMAIN_UAT = "https://portal.app.example/"

    const val DOMAIN_SIT = "http://test.app.example/"

    const val DOMAIN_H5_UAT = "https://h5.app.example/"

    const val DOMAIN_H5_SIT = "http://h5-test.app.example/"

    /**
     * Every request goes to the UAT host; DOMAIN_SIT is not used here.
     */
    val DOMAIN = DOMAIN_UAT

    /**
     * H5 pages likewise use the UAT host.
     */
    val DOMAIN_H5 = DOMAIN_H5_UAT

    /**
     * The API host: the `domain` setting when one is stored, else DOMAIN.
     */
    fun apiUrl(): String = UserManager.domain.takeUnless { it.isNullOrEmpty() } ?: DOMAIN

    fun htmlUrl(): String = DOMAIN_H5
}
