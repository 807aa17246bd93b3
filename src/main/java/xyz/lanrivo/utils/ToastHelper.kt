/*
 * Shows centered toasts with a custom inflated layout, keeping only the latest one on screen. Each
 * call cancels the held toast, builds a new one from the application context and stores it before
 * showing it.
 */
package xyz.lanrivo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import xyz.lanrivo.Mvvm
import xyz.lanrivo.extensions.getColorCompact
import xyz.lanrivo.extensions.inflate
import xyz.lanrivo.mvvm.R

object ToastHelper {

    private var toast: Toast? = null

    @JvmOverloads
    fun showToast(@StringRes msgResId: Int, duration: Int = Toast.LENGTH_SHORT) {
        // Resolves the string from the application context and then goes through the same path as
        // the text overload.
        showToast(Mvvm.application.getString(msgResId), duration)
    }

    @JvmOverloads
    fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        cancelToast()
        val context = Mvvm.application
        toast = getToast(context, msg, duration)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }

    private fun cancelToast() {
        toast?.cancel()
    }

    @SuppressLint("ShowToast")
    private fun getToast(context: Context, msg: String, duration: Int): Toast {
        // The text is empty because the inflated layout replaces the default view and carries the
        // message.
        val toast = Toast.makeText(context, "", duration)
        val toastLayout = context.inflate(R.layout.toast_layout)
        val toastText = toastLayout.findViewById<TextView>(R.id.toast_text)
        val toastDrawable = ContextCompat.getDrawable(context, R.drawable.toast_frame)
        // SRC_IN keeps the frame's shape and replaces its colors with the toast background color.
        toastDrawable?.setColorFilter(context.getColorCompact(R.color.colorToastBackground), PorterDuff.Mode.SRC_IN)
        toastLayout.background = toastDrawable
        toastText.text = msg
        toastText.setTextColor(context.getColorCompact(R.color.colorToastText))
        // The size is in sp, so it follows the user's font scale.
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        toast.view = toastLayout
        return toast
    }
}
