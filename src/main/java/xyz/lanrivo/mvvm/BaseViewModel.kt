package xyz.lanrivo.mvvm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

/**
 * Screens without logic of their own use this class directly.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    open fun onStart() {}
}
