package xyz.lanrivo.mvvm

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * Fragment of a BaseActivity; every start of an activity from it adds the slide-open transition.
 */
abstract class BaseFragment : Fragment() {
    protected lateinit var hostActivity: BaseActivity<*, *>

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            hostActivity = context
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        activity?.overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
    }
}
