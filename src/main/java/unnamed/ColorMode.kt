/*
 * Each mode holds two colour resource ids, not colour values; they must be resolved against the
 * app's resources before the notepad is drawn.
 */
package unnamed

import com.zenratra.battleme.R

/**
 * Written for the recovered code, whose copy was lost: the two looks of the notepad, dark text on
 * light paper or light text on a dark background.
 */
enum class ColorMode(private val background: Int, private val text: Int) {
    LIGHT_BG(R.color.notepad_light_background, R.color.notepad_light_text),
    DARK_BG(R.color.notepad_dark_background, R.color.notepad_dark_text);

    fun backgroundColor(): Int = background

    fun textColor(): Int = text
}
