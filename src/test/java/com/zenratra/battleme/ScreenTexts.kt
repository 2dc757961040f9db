/*
 * Walks the view tree depth-first and stops at any view that is not VISIBLE. It keeps each
 * TextView's text as it is, empty texts included.
 */
package com.zenratra.battleme

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts that the user sees under [view]: those of its visible text views, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
