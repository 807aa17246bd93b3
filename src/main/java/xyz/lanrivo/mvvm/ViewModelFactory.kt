/*
 * ViewModelProvider factory that builds view models by reflection, so each one needs a public
 * constructor taking only an Application.
 */
package xyz.lanrivo.mvvm

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * Builds every view model through its (Application) constructor.
 */
class ViewModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(Application::class.java).newInstance(application)

    companion object {
        @Volatile
        private var instance: ViewModelFactory? = null

        fun getInstance(application: Application): ViewModelFactory = synchronized(this) {
            // The cached instance is reused only for the same Application object; a different one
            // replaces it.
            instance?.takeIf { it.application === application } ?: ViewModelFactory(application).also { instance = it }
        }
    }
}
