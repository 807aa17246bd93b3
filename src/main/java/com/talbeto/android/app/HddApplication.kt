/*
 * Sets up the process in onCreate. It stores this instance in the companion's instance, hands it
 * to Mvvm and Utils, and registers ParallaxHelper for activity lifecycle callbacks; the companion
 * holds one Router for the whole process.
 */
package com.talbeto.android.app

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.talbeto.android.app.e.Router
import xyz.lanrivo.Mvvm

class HddApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Mvvm.application = this
        Utils.init(this)
        registerActivityLifecycleCallbacks(ParallaxHelper.getInstance())
    }

    companion object {
        /**
         * lateinit, so reading it before onCreate runs throws.
         */
        lateinit var instance: HddApplication
            private set

        private val router = Router()

        fun getRouter(): Router = router
    }
}
