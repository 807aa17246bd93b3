/*
 * Extension helpers let an activity place fragments, get view models from the shared factory and
 * launch activities by class; both fragment helpers go through transact.
 */
package xyz.lanrivo.extensions

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import xyz.lanrivo.mvvm.BaseViewModel
import xyz.lanrivo.mvvm.ViewModelFactory

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    supportFragmentManager.transact {
        replace(frameId, fragment)
    }
}

fun AppCompatActivity.addFragmentToActivity(fragment: Fragment, tag: String) {
    supportFragmentManager.transact {
        // Adding with a tag and no container id attaches the fragment without a view slot, so it
        // can only be found again by that tag.
        add(fragment, tag)
    }
}

inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but that change may be lost if the activity is recreated.
        action()
    }.commitAllowingStateLoss()
}

fun <T: BaseViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>): T
        = ViewModelProviders.of(this, ViewModelFactory.getInstance(this.application)).get(viewModelClass)

fun AppCompatActivity.startActivity(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

fun AppCompatActivity.startActivityForResult(cls: Class<*>, requestCode: Int) {
    startActivityForResult(Intent(this, cls), requestCode)
}
