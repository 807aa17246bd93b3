/*
 * Screen size helper backed by WindowManager; the result is a new Point with x as width and y as
 * height in the current orientation.
 */
package com.talbeto.android.app.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object HRScreenUtils {
    /**
     * The whole display in pixels, system bars included.
     */
    fun getScreenSize(context: Context): Point {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        return point
    }
}
