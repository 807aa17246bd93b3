/*
 * Fragment versions of the activity helpers, resolved against the fragment's child manager, its
 * own view model scope and its context.
 */
package xyz.lanrivo.extensions

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.Fragment
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ViewModelFactory

fun Fragment.addFragmentToActivity(fragment: Fragment, tag: String) {
    childFragmentManager.transact {
        add(fragment, tag)
    }
}

fun <T: BaseViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T {
    // The factory needs the application, reached through the host activity, so calling this before
    // attach or after detach throws.
    val activity = this.activity ?: throw IllegalStateException("host activity is null")
    return ViewModelProviders.of(this, ViewModelFactory.getInstance(activity.application)).get(viewModelClass)
}

fun Fragment.startActivity(cls: Class<*>) {
    startActivity(Intent(context, cls))
}

fun Fragment.startActivityForResult(cls: Class<*>, requestCode: Int) {
    startActivityForResult(Intent(context, cls), requestCode)
}
