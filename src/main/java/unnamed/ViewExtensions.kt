/*
 * The file annotation makes these extensions static methods of a Java class named ViewExtensions.
 * dp converts with the system's metrics and rounds, so at density 2.0, 24.dp is 48. withAlpha
 * clamps first, so an alpha of 300 acts as 255.
 */
@file:JvmName("ViewExtensions")

package unnamed

import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import kotlin.math.roundToInt

/** dp to pixels, on the system's display metrics: `24.dp`. */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).roundToInt()

/** This colour with its alpha channel replaced (0..255). */
fun Int.withAlpha(alpha: Int): Int = ColorUtils.setAlphaComponent(this, alpha.coerceIn(0, 255))

/** Tints the view: the image of an ImageView, the background of any other view. */
fun View.applyTintColor(@ColorInt color: Int) {
    if (this is ImageView) {
        imageTintList = ColorStateList.valueOf(color)
    } else {
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
    }
}

/**
 * The Activity the view lives in (unwrapping ContextWrappers), or the view's own context when no
 * Activity is found.
 */
fun View.getActivityContextNonUi(): Any? {
    // Activity is itself a ContextWrapper, so it is tested before each unwrap step.
    var c = context
    while (c is ContextWrapper) {
        if (c is android.app.Activity) return c
        c = c.baseContext
    }
    // Returns the starting context, not the last unwrapped one, so callers may get a non-Activity
    // and must check the type.
    return context
}
