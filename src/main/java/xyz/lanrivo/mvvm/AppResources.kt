package xyz.lanrivo.mvvm

/**
 * The library's resource ids under stable names.
 */
object AppResources {
    object id {
        const val BaseQuickAdapter_databinding_support = R.id.BaseQuickAdapter_databinding_support
    }

    object AnimResources {
        const val anim_open_slide_enter = R.anim.anim_open_slide_enter
        const val anim_open_slide_exit = R.anim.anim_open_slide_exit
    }
}
