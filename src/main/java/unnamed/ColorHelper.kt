package unnamed

import androidx.core.content.ContextCompat

/** Colours of the app's resources. */
object ColorHelper {

    /** The colour of a colour resource. */
    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(ResourceHelper.context, colorRes)

    /** [color] with its alpha set to [alpha] (0..255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or ((alpha and 0xFF) shl 24)
}
