/*
 * RecyclerView decoration that reserves dividerHeight pixels after each child in getItemOffsets,
 * then paints that gap in onDraw with one shared Paint. The orientation value only decides whether
 * the gap sits below or to the right of each child; any value other than HORIZONTAL is treated as
 * vertical.
 */
package com.talbeto.android.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Divider lines between rows: HORIZONTAL draws a horizontal line under each row of a vertical
 * list, VERTICAL a vertical line after each column.
 */
class RecycleViewDivider(context: Context, private val orientation: Int, private val dividerHeight: Int, dividerColor: Int)
    : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, 0, dividerHeight)
        else outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts at the child's bottom edge, inside the reserved gap, and spans
                // the parent's width minus its side padding; every child, the last included, gets
                // one.
                val top = child.bottom.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, parent.paddingTop.toFloat(), left + dividerHeight, (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
