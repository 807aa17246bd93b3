/*
 * Base activity that pairs a data-binding layout with a view model and applies theme settings from
 * ThemeManager.config. onCreate runs setup in a fixed order: the splash status bar, density
 * adjustment, binding and view model creation, status bar, content color, navigation bar and
 * swipe-back. When isSplashTheme returns true, the theming steps are skipped. Instead the
 * transparent, immersive flags are set in onCreate and set again on each focus change. It also
 * keeps one loading dialog for ILoading and adds a slide transition to each overridden start call.
 */
package xyz.lanrivo.mvvm

import android.app.Dialog
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v4.widget.ViewDragHelper
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import com.github.anzewei.parallaxbacklayout.ParallaxBack
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout
import xyz.lanrivo.ThemeManager
import xyz.lanrivo.extensions.getColorCompact
import xyz.lanrivo.utils.AppDensityAdapter
import xyz.lanrivo.utils.InputMethodHelper
import xyz.lanrivo.utils.StatusBarHelper

/**
 * The COVER parallax layout is what ParallaxHelper.getParallaxBackLayout looks up in
 * enableSwipeBack.
 */
@ParallaxBack(layout = ParallaxBack.Layout.COVER)
abstract class BaseActivity<VM : BaseViewModel, B : ViewDataBinding>(): AppCompatActivity(), ILoading {
    /**
     * Holds the most recent dialog; dismissLoading closes it but keeps the reference, so
     * showLoading checks isShowing rather than null.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Set in initDataBinding during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM
    protected lateinit var binding: B

    /**
     * Inflated through DataBindingUtil, so it must be a data-binding layout whose generated class
     * is B.
     */
    @LayoutRes
    abstract fun getContentViewResId(): Int

    /**
     * Returning true skips setStatusBar, setupActivityColor and setNavigationBar, and turns on the
     * immersive flags in onCreate and onWindowFocusChanged.
     */
    protected open fun isSplashTheme() : Boolean {
        return false
    }
    /**
     * 初始化数据绑定监听事件
     */
    abstract fun onDataBinding()

    /**
     * Density is set before initDataBinding, so the layout is inflated after the density change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isSplashTheme()) {
            setTransparentStatusBar()
        }
        AppDensityAdapter.setCustomDensity(this, application)
        initDataBinding()
        setStatusBar()
        setupActivityColor()
        setNavigationBar()
        // Every activity starts with swipe-back on; a subclass can call enableSwipeBack(false)
        // afterwards.
        enableSwipeBack(true)
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the activity's window.
     */
    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }

    private fun initDataBinding() {

        // binding must be assigned before ViewModelBinder reads it, and both lateinit fields are set
        // before onDataBinding runs, so subclasses can use them there.
        binding = DataBindingUtil.setContentView(this, this.getContentViewResId())
        // The builder gets the new binding and this activity and returns the VM instance that is
        // kept for the activity's lifetime.
        viewModel = ViewModelBinder<VM, B>()
            .with(binding)
            .bind(this)

        onDataBinding()
    }

    /**
     * The toolbar's up arrow behaves exactly like the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the activity is no longer visible.
        InputMethodHelper.hideSoftInput(this)
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    protected fun setupActionBar(toolbar: Toolbar, @StringRes titleResId: Int, showBackButton: Boolean = true) {
        setupActionBar(toolbar, getString(titleResId), showBackButton)
    }

    /**
     * showBackButton controls both the up arrow and the home display; the default title is an
     * empty string.
     */
    protected fun setupActionBar(toolbar: Toolbar, title: String = "", showBackButton: Boolean = true) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle(title)
            setDisplayHomeAsUpEnabled(showBackButton)
            setDisplayShowHomeEnabled(showBackButton)
        }
    }

    protected open fun setStatusBar() {
        if (isSplashTheme()) {
            return
        }
        // The light flag from the config picks dark or light status bar icons.
        StatusBarHelper.setStatusBarCompat(this, ThemeManager.config.isLightStatusBar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The bar is transparent on 5.0+, so the decor view background set below shows through
            // it.
            window.statusBarColor = Color.TRANSPARENT
        }
        window.decorView.setBackgroundResource(ThemeManager.config.windowBackgroundRes)
    }

    protected open fun setupActivityColor() {
        if (isSplashTheme()) {
            return
        }
        // android.R.id.content is the parent of the inflated layout, so this color lies behind the
        // whole layout.
        findViewById<View>(android.R.id.content)?.setBackgroundResource(ThemeManager.config.colorRes)
    }

    @ColorRes
    protected open fun getNavigationBarColor(): Int = ThemeManager.config.colorRes

    private fun setNavigationBar() {
        if (isSplashTheme()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The result of getNavigationBarColor is resolved to a color value before it is set on
            // the window.
            window.navigationBarColor = getColorCompact(getNavigationBarColor())
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ThemeManager.config.isImmersiveNavigation) {
                // OR adds the light-navigation bit and keeps every other visibility bit already
                // set.
                window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                // AND with the inverted bit clears only the light-navigation bit and leaves the
                // other flags unchanged.
                window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv())
            }

        }
    }

    /**
     * With false the gesture is turned off and the callback is set to null; if no parallax layout
     * is found, nothing happens.
     */
    protected fun enableSwipeBack(canSwipeBack: Boolean) {
        ParallaxHelper.getParallaxBackLayout(this)?.apply {
            setEnableGesture(canSwipeBack)
            setSlideCallback(if (canSwipeBack) object : ParallaxBackLayout.ParallaxSlideCallback {
                // Remembers the previous drag state so that a swipe start can be detected as a
                // transition, not a single state.
                private var lastSlideState = ViewDragHelper.STATE_IDLE

                override fun onStateChanged(state: Int) {
                    // Resetting on idle re-arms the check, so the keyboard is hidden once per
                    // gesture.
                    if (state == ViewDragHelper.STATE_IDLE) {
                        lastSlideState = state
                        return
                    }

                    // Only idle to dragging counts, so moving from settling back to dragging does
                    // not hide the keyboard again.
                    if (lastSlideState == ViewDragHelper.STATE_IDLE && state == ViewDragHelper.STATE_DRAGGING) {
                        // A swipe has just started from the idle state
                        InputMethodHelper.hideSoftInput(this@BaseActivity)
                    }
                    lastSlideState = state
                }

                // Slide position is not used; only state changes matter here.
                override fun onPositionChanged(position: Float) {}

            } else null)
        }
    }

    /**
     * Runs from onCreate for splash activities, before setStatusBar, which returns early for them.
     */
    private fun setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return

        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0 及以上修改状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // The translucent flag must be cleared, or the transparent statusBarColor set above would
        // not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Both branches hide the navigation bar with sticky immersive mode; dark status bar icons
        // are added only on 6.0+ with a light config.
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ThemeManager.config.isLightStatusBar)
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * The system clears hidden-navigation flags when the user interacts, so they are set again
     * each time focus changes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!isSplashTheme()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0 及以上修改状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ThemeManager.config.isLightStatusBar)
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = visibility
    }

    /*
    * 加载进度框
    * */
    override fun showLoading(cancelable: Boolean) {
        // Showing a dialog on a finishing or destroyed activity has no valid window, so the call
        // is ignored.
        if (isFinishing || isDestroyed) {
            return
        }
        // A dialog that is already showing is kept, so a second call with a different cancelable
        // value has no effect.
        loadingDialog?.apply { if (isShowing) return }
        // AlertDialog.Builder.show creates and displays the dialog in one step and returns it for
        // later dismissal.
        loadingDialog = AlertDialog.Builder(this, R.style.MVVMLoadingDialog)
                .setView(R.layout.dialog_loading)
                .setCancelable(cancelable).show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // The slide animation replaces the default transition for the activity being opened.
        overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
        overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
    }
    override fun startActivities(intents: Array<out Intent>?, options: Bundle?) {
        // The same transition is applied for batch starts, just as for the single start methods
        // above.
        super.startActivities(intents, options)
        overridePendingTransition(R.anim.anim_open_slide_enter, R.anim.anim_open_slide_exit)
    }
}
