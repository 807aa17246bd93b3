/*
 * Loading indicator contract that BaseObserver shows on subscribe and dismisses on completion or
 * error.
 */
package xyz.lanrivo.mvvm

interface ILoading {
    fun showLoading(cancelable: Boolean)

    fun dismissLoading()
}
