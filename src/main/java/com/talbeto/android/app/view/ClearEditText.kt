/*
 * Edit text that keeps its right compound drawable in step with focus and text: the init block,
 * the text watcher and onFocusChanged each call updateClearIcon, which shows the icon only while
 * focused and non-empty. onTouchEvent turns a release over that drawable into a clear.
 */
package com.talbeto.android.app.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An edit text that shows a clear icon at its end while it is focused and not empty; tapping the
 * icon clears the text.
 */
class ClearEditText : AppCompatEditText {
    private var clearIcon: Drawable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Bounds are set here because setCompoundDrawables draws with the drawable's existing
        // bounds, and the touch hit test reads their width.
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        // Sets the starting state; a newly built view is not focused, so the icon starts hidden.
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the right drawable; with no icon shown, touches pass straight through.
        val icon = compoundDrawables[2]
        // A release over the icon (the end padding area) clears the text instead of moving the cursor.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
                event.x >= width - paddingRight - icon.bounds.width()) {
            // setText fires afterTextChanged, which hides the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun updateClearIcon() {
        val end = if (isFocused && !text.isNullOrEmpty()) clearIcon else null
        val drawables = compoundDrawables
        // setCompoundDrawables is only called when the right drawable changes; the other three are
        // kept.
        if (drawables[2] !== end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3])
        }
    }
}
