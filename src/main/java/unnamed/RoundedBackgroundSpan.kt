/*
 * A ReplacementSpan that reserves room for its text and paints it as a pill-shaped badge.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Written for the recovered code, whose copy was lost: draws its text in [textColor] on a rounded
 * box of [backgroundColor], [paddingHorizontal] pixels wider on each side (a badge inside a line).
 */
class RoundedBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int,
    private val paddingHorizontal: Int,
) : ReplacementSpan() {

    /**
     * The width is the text width plus padding on both sides, so 40 px of text with padding 8
     * gives 56. fm is left unchanged, so the line height stays the same.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * paddingHorizontal).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end) + 2 * paddingHorizontal
        // A radius of half the line height makes the short ends fully round.
        val radius = (bottom - top) / 2f
        // The paint is shared with the rest of the text, so its colour is saved here and restored
        // after drawing.
        val color = paint.color
        paint.color = backgroundColor
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + paddingHorizontal, y.toFloat(), paint)
        paint.color = color
    }
}
