/*
 * Thin Context wrappers over ContextCompat and LayoutInflater that fetch colors, drawables and
 * inflated views by resource id.
 */
package xyz.lanrivo.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

fun Context.getColorCompact(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(this, colorResId)
}

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableRes)
}

fun Context.inflate(@LayoutRes layoutRes: Int): View {
    // With a null root the layout's own root layout parameters are not applied, and the view is
    // returned unattached to any parent.
    return LayoutInflater.from(this).inflate(layoutRes, null)
}
