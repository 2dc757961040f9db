/*
 * Null-tolerant visibility setters for Kotlin and Java; hiding always uses GONE, so hidden views
 * take no layout space.
 */
package unnamed

import android.view.View

/** Shows and hides views. */
object ViewVisibility {
    /**
     * Null entries in the varargs are skipped.
     */
    @JvmStatic
    fun show(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

    @JvmStatic
    fun hide(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

    /** GONE when [gone], else VISIBLE. */
    @JvmStatic
    fun setGone(view: View?, gone: Boolean) {
        view?.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /** VISIBLE when [visible], else GONE. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = setGone(view, !visible)
}
