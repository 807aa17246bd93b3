/*
 * Base bottom sheet fragment that records its host activity and, once its view exists, sets the
 * sheet's peek height to the sheet's measured height so the sheet opens fully shown. Subclasses
 * can turn that off or block dragging, and activity starts get slide animations. Both
 * expandFragment and setDragEnable first call ensureBehavior, which finds and caches the sheet
 * container and its behavior. If the dialog is not a BottomSheetDialog or the container is
 * missing, they do nothing.
 */
package xyz.lanrivo.mvvm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.widget.FrameLayout
import xyz.lanrivo.utils.Logger

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned only when the attaching context is a BaseActivity; otherwise it stays uninitialized
     * and reading it throws UninitializedPropertyAccessException.
     */
    protected lateinit var hostActivity: BaseActivity<*, *>

    private var bottomSheetFrameLayout: FrameLayout? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Created on the first setDragEnable call and reused afterwards.
     */
    private var mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    companion object {
        private const val TAG = "BaseBottomSheetDialogFragment"
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            hostActivity = context
        }
    }

    /**
     * Both attach overloads assign the field, so whichever one the framework calls sets it.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity is BaseActivity<*, *>) {
            hostActivity = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isNeedExpandFragment()) {
            // Posting defers the resize until after layout, so the sheet's height has been
            // measured rather than read as zero.
            view.post {
                expandFragment()
            }
        }
    }

    protected fun setDragEnable(dragEnable: Boolean) {
        ensureBehavior()
        // Keeps an existing callback so repeated calls don't build a new one each time.
        mBottomSheetCallback = mBottomSheetCallback
                ?: object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Dragging is blocked by snapping straight back to expanded
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                }
        // Null clears the callback and restores normal dragging; setBottomSheetCallback replaces
        // any callback set before.
        behavior?.setBottomSheetCallback(if (dragEnable) null else mBottomSheetCallback)
    }

    /**
     * 展开Fragment
     */
    private fun expandFragment() {
        ensureBehavior()
        behavior?.run {
            // A peek height equal to the whole sheet height makes the collapsed state show the
            // entire sheet.
            peekHeight = bottomSheetFrameLayout?.height ?: Int.MAX_VALUE
        }
    }

    private fun ensureBehavior() {
        // Fields stay null after an early return, so later calls retry the lookup and callers'
        // safe calls skip their work.
        if (bottomSheetFrameLayout == null || behavior == null) {
            val dialog = dialog as? BottomSheetDialog
            if (dialog == null) {
                Logger.log(TAG, "[BaseBottomSheetDialogFragment] [expandFragment] dialog is null, return ")
                return
            }
            val bottomSheet: View? = dialog.findViewById(android.support.design.R.id.design_bottom_sheet)
            bottomSheetFrameLayout = bottomSheet as? FrameLayout
            if (bottomSheetFrameLayout == null) {
                Logger.log(TAG, "[BaseBottomSheetDialogFragment] [expandFragment] bottomSheet is null, return ")
                return
            }
            // BottomSheetBehavior.from throws if the view's layout params carry no
            // BottomSheetBehavior.
            behavior = BottomSheetBehavior.from(bottomSheetFrameLayout)
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        activity?.run {
            // Runs after the start so these transitions replace the default ones; skipped when the
            // fragment is detached and activity is null.
            overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
        }
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
        activity?.run {
            overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
        }
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        activity?.run {
            overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
        }
    }

    /**
     * Override to return false to keep the default peek height.
     */
    open fun isNeedExpandFragment(): Boolean {
        return true
    }
}
