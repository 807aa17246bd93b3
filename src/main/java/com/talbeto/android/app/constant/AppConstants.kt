package com.talbeto.android.app.constant

object AppConstants {
    /**
     * User agent of the app's web pages.
     */
    const val USER_AGENT = "HddApp/1.1.6 (Android)"
}
