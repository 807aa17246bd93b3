/*
 * Hides the soft keyboard using the focused view's window token, or the decor view's token when
 * nothing has focus.
 */
package xyz.lanrivo.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object InputMethodHelper {
    fun hideSoftInput(activity: Activity) {
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }
}
