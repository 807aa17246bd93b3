/*
 * Base dialog fragment that keeps its BaseActivity host and sizes its window in onStart.
 */
package xyz.lanrivo.mvvm

import android.content.Context
import android.support.v4.app.DialogFragment
import android.view.ViewGroup

/**
 * Dialog of a BaseActivity whose width is getWidthRatio() of the screen width.
 */
abstract class BaseDialogFragment : DialogFragment() {
    protected lateinit var hostActivity: BaseActivity<*, *>

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            hostActivity = context
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a ratio of 0.8 on a 1080 px wide screen gives 864 px; the height wraps
        // content.
        val width = (resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    abstract fun getWidthRatio(): Float
}
