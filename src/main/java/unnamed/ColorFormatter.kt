package unnamed

/** Colours as "#AARRGGBB" texts: [withAlpha] puts an alpha (0..255) on a colour's text. */
object ColorFormatter {

    /** "#AARRGGBB" from [color] ("#AARRGGBB" or "#RRGGBB") with its alpha replaced by [alpha]. */
    @JvmStatic
    fun withAlpha(color: String, alpha: Int): String =
        String.format("#%02X%s", alpha.coerceIn(0, 255), color.removePrefix("#").takeLast(6))
}
