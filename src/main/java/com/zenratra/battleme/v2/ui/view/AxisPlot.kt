/*
 * Draws an animated line chart with axes, a dashed grid, a filled area under the line, a pulsing
 * marker on the last point and an optional tooltip. Setting config sorts its points by x and, when
 * attached, clears the cached screen points. The next onDraw rebuilds them in buildPoints and
 * starts the sweep and pulse animators, whose listeners invalidate so each frame redraws from
 * their current fractions. The cache is also cleared on attach and on each requestLayout, and both
 * animators are cancelled on detach. Tooltips appear on a press, or once after the sweep when
 * autoShowTooltip is set.
 */
package com.zenratra.battleme.v2.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.zenratra.battleme.R
import kotlin.math.abs
import androidx.core.content.ContextCompat
import unnamed.DataPoint
import unnamed.withAlpha

class AxisPlot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var config: Config? = null
        set(value) {
            // Keeps a copy with the points sorted by x, so the plot follows x order whatever order
            // the caller used. Any tooltip left from the previous data is hidden.
            field = value?.copy(points = value.points.sortedWith(AxisPlotPointComparator()))
            tooltipView?.visibility = View.INVISIBLE
            resetAnimations()
            invalidate()
        }

    /**
     * Gets the chosen point's x and y and returns the tooltip content. If it returns null or is
     * unset, no tooltip is shown.
     */
    var onBuildPlotLabel: ((Long, Int) -> PlotTooltipView.PlotHint?)? = null

    var autoShowTooltip: Boolean = false
        set(value) {
            // Also arms tooltipPending, so the tooltip shows once after the next finished sweep.
            field = value
            tooltipPending = value
        }

    /**
     * One-shot flag: drawPlot clears it when it shows the auto tooltip, and resetAnimations
     * re-arms it from autoShowTooltip.
     */
    private var tooltipPending: Boolean = false
    var tooltipView: PlotTooltipView? = null
        set(value) {
            field = value
            value?.setTintColor(plotColor)
        }

    /**
     * Screen positions for config.points, in the same order. An empty list means they must be
     * rebuilt and the animations restarted on the next draw.
     */
    private val points = mutableListOf<ScreenPlotPoint>()
    private val path = Path()
    /**
     * One Paint serves every draw call. Each *Paint helper resets it first, so no call inherits an
     * earlier style or dash effect.
     */
    private val paint = Paint()
    var gridColor = ContextCompat.getColor(context, R.color.gray_light)
    var plotColor = ContextCompat.getColor(context, R.color.gold_default)
        set(value) {
            field = value
            tooltipView?.setTintColor(value)
        }
    /**
     * The same inset applies on every side, so the plot area runs from inset to width - inset and
     * from inset to height - inset.
     */
    private val inset = resources.getDimensionPixelSize(R.dimen.plot_inset).toFloat()
    private val insetLeft = inset
    private val insetTop = inset
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onShowPress(e: MotionEvent) {
            showTooltipAt(e.x)
        }
    })
    /**
     * Steps through 1..4 and back forever. drawPulse draws one, two or three rings for 1, 2 and 3,
     * and only the marker for 4.
     */
    private val pulseAnimator = ValueAnimator.ofInt(1, 2, 3, 4).apply {
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        duration = 750L
        startDelay = 250L
        addUpdateListener { invalidate() }
    }
    /**
     * Its 0..1 fraction sets how much of the line drawPlot has drawn.
     */
    private val sweepAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000L
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { invalidate() }
    }

    private fun buildPoints(config: Config) {
        val xPointDelta = config.xAxisMax - config.xAxisMin
        val yPointDelta = config.yAxisMax - config.yAxisMin
        // x comes from each point's index, not its x value, with steps sized by the drawable width
        // over xAxisMax - xAxisMin. Example: xAxisPixels 220, inset 10 and range 0..10 give 20 px
        // per step, so the point at index 2 sits at x = 50.
        val xPixelPointDistance = (config.xAxisPixels - inset * 2) / xPointDelta
        val yPixelPointDistance = (config.yAxisPixels - inset * 2) / yPointDelta

        config.points.forEachIndexed { index, point ->
            val x = inset + index * xPixelPointDistance
            // Y is measured from plotBottom after subtracting yAxisMin, so values map onto the
            // grid. Example: height 200, inset 10, yAxisPixels 200, range
            // 0..90 gives 2 px per unit, so y=45 lands at 190 - 90 = 100.
            val y = plotBottom - (point.y - config.yAxisMin) * yPixelPointDistance
            // Appends without clearing. drawPlot calls this only while points is empty, so entries
            // are never doubled.
            points += ScreenPlotPoint(
                    dataPoint = point,
                    screenPoint = PointF(x, y)
            )
        }
    }

    /**
     * Draws an upward caret with a vertical stem centred on (x, y). fraction scales its size,
     * alpha and stroke width together.
     */
    private fun drawMarker(canvas: Canvas?, x: Float, y: Float, fraction: Float) {
        path.reset()
        path.moveTo(x - 4 * fraction, y - 2)
        path.lineTo(x, y - 6 * fraction)
        path.lineTo(x + 4 * fraction, y - 2)
        path.moveTo(x, y - 6 * fraction)
        path.lineTo(x, y + 6 * fraction)
        canvas?.drawPath(path, markerPaint(paint, fraction, fraction))
    }

    private fun drawAxes(canvas: Canvas?) {
        path.reset()
        path.moveTo(insetLeft, insetTop)
        path.lineTo(insetLeft, plotBottom)
        path.lineTo(plotRight, plotBottom)
        canvas?.drawPath(path, axisPaint(paint))
    }

    private fun drawCircle(canvas: Canvas?, alpha: Float, x: Float, y: Float, radius: Float) {
        canvas?.drawCircle(x, y, radius, circlePaint(paint, alpha))
    }

    /**
     * Both loops include their end value, so xCells + 1 vertical and yCells + 1 horizontal dashed
     * lines are drawn.
     */
    private fun drawGrid(config: Config, canvas: Canvas?) {
        val xCellWidth = (config.xAxisPixels - inset * 2) / config.xCells
        for (column in (0..config.xCells)) {
            path.reset()
            val x = inset + column * xCellWidth
            path.moveTo(x, insetTop)
            path.lineTo(x, plotBottom)
            canvas?.drawPath(path, gridPaint(paint))
        }
        val yCellHeight = (config.yAxisPixels - inset * 2) / config.yCells
        for (row in (0..config.yCells)) {
            path.reset()
            // Rows are measured up from plotBottom. Example: yAxisPixels 200, inset 10 and yCells
            // 4 give 45 px, so lines sit at plotBottom minus 0, 45, 90, 135 and 180.
            val y = row * yCellHeight
            path.moveTo(insetLeft, plotBottom - y)
            path.lineTo(plotRight, plotBottom - y)
            canvas?.drawPath(path, gridPaint(paint))
        }
    }

    private fun drawPlot(config: Config, canvas: Canvas?) {
        // An empty cache marks a fresh start: the points are built and both animations restart, so
        // each config change or layout replays the sweep.
        if (points.isEmpty()) {
            buildPoints(config)
            sweepAnimator.start()
            pulseAnimator.start()
        }
        // Still empty means config has no points, so only the axes and grid are drawn.
        if (!hasPoints()) return

        // Stays true when there is no line to sweep.
        var sweepFinished = true
        if (points.size > 1) {
            // The last point is left out of the animated line.
            val relevantPoints = points.subList(0, points.size - 1)

            // Animate the graph.
            val numPoints = relevantPoints.lastIndex
            // Each of the numPoints segments gets an equal share of the sweep. coerceAtLeast(1)
            // prevents a division by zero when there are only two relevant points.
            val animatedFractionPerPoint = 1f / numPoints.coerceAtLeast(1)
            val animationPosition = sweepAnimator.animatedFraction
            sweepFinished = animationPosition == 1f
            // Example: 5 points leave 4 relevant ones and 3 segments of 1/3. At fraction 0.5,
            // segment is 1 and subAnimationPosition is 0.5, so the line passes points 0 and 1 and
            // stops halfway to point 2. At 1f the indices are clamped and the line ends on point
            // 3.
            val segment = (animationPosition / animatedFractionPerPoint).toInt()
            val subAnimationPosition =
                    if (animationPosition == 1f) 1f else (animationPosition - segment * animatedFractionPerPoint) / animatedFractionPerPoint

            // Draw the graph so far.
            var x: Float
            var y: Float
            path.reset()
            // Points already passed are drawn whole. Capping at lastIndex leaves the final
            // relevant point for the interpolated end below.
            val subPoints = relevantPoints.subList(0, (segment + 1).coerceAtMost(relevantPoints.lastIndex))
            subPoints.forEachIndexed { i, p ->
                if (i == 0) {
                    path.moveTo(p.screenPoint.x, p.screenPoint.y)
                } else {
                    path.lineTo(p.screenPoint.x, p.screenPoint.y)
                }
            }
            // Animate the line to the next point.
            if (relevantPoints.size > 1) {
                val xyPrev = subPoints.last().screenPoint
                val xyNext = relevantPoints[(segment + 1).coerceAtMost(relevantPoints.size - 1)].screenPoint
                x = xyPrev.x + (xyNext.x - xyPrev.x) * subAnimationPosition
                y = xyPrev.y + (xyNext.y - xyPrev.y) * subAnimationPosition
            } else {
                // Reached with exactly two points: relevantPoints holds one and subPoints is
                // empty, so the path starts and ends at that point.
                x = relevantPoints.first().screenPoint.x
                y = relevantPoints.first().screenPoint.y
                path.moveTo(x, y)
            }
            path.lineTo(x, y)
            canvas?.drawPath(path, linePaint(paint))
            // Draw a dot at the end.
            val dotRadius = resources.getDimension(R.dimen.margin_small)
            canvas?.drawCircle(x, y, dotRadius, circlePaint(paint))

            // Draw the fill area.
            path.lineTo(x, plotBottom)
            // Closes the line down to the bottom axis and back up the left edge to the first
            // point's height, so the fill covers the area under the drawn part.
            path.lineTo(insetLeft, plotBottom)
            path.lineTo(insetLeft, relevantPoints.first().screenPoint.y)
            canvas?.drawPath(path, fillPaint(paint))
        }

        if (pulseAnimator.isRunning) {
            drawPulse(canvas)

            // The auto tooltip waits for the sweep to finish, then fires once at the last point.
            if (tooltipPending && sweepFinished) {
                tooltipPending = false
                showTooltipAt(points.last().screenPoint.x)
            }
        }
    }

    private fun drawPulse(canvas: Canvas?) {
        // Maps the 0..1 fraction to 0.5..1, so rings and marker never drop below half size. For
        // example, the big ring's radius runs from 5 to 10 px.
        val pulseFraction = 0.5f + pulseAnimator.animatedFraction / 2

        val rCircleBig = 10f * pulseFraction
        val rCircleMid = 17f * pulseFraction
        val rCircleSmall = 24f * pulseFraction
        val alphaCircleBig = 1.0f * pulseFraction
        val alphaCircleMid = 0.5f * pulseFraction
        val alphaCircleSmall = 0.25f * pulseFraction

        // The pulse marks the last point, which the swept line leaves out.
        val x = points.last().screenPoint.x
        val y = points.last().screenPoint.y
        when (pulseAnimator.animatedValue as Int) {
            1 -> {
                drawCircle(canvas, alphaCircleBig, x, y, rCircleBig)
            }
            2 -> {
                drawCircle(canvas, alphaCircleBig, x, y, rCircleBig)
                drawCircle(canvas, alphaCircleMid, x, y, rCircleMid)
            }
            3 -> {
                drawCircle(canvas, alphaCircleBig, x, y, rCircleBig)
                drawCircle(canvas, alphaCircleMid, x, y, rCircleMid)
                drawCircle(canvas, alphaCircleSmall, x, y, rCircleSmall)
            }
        }

        drawMarker(canvas, x, y, pulseFraction)
    }

    /**
     * Computed from the view's current size on every access, unlike the config pixel sizes used
     * for spacing.
     */
    private val plotRight: Float
        get() = width - inset

    private val plotBottom: Float
        get() = height - inset

    private fun hasPoints(): Boolean {
        return points.isNotEmpty()
    }

    private fun resetAnimations() {
        // When detached, the points stay cached; onAttachedToWindow clears them so they are
        // rebuilt once attached.
        if (!isAttachedToWindow) return
        points.clear()
        sweepAnimator.cancel()
        // Re-arms the one-shot auto tooltip for the replayed sweep.
        tooltipPending = autoShowTooltip
    }

    /**
     * alpha and thickness are 0..1 scale factors: one for the white stroke's opacity, one for the
     * 1dp stroke width.
     */
    private fun markerPaint(paint: Paint, alpha: Float, thickness: Float): Paint {
        paint.reset()
        paint.color = Color.WHITE.withAlpha((alpha * 255).toInt())
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.thickness_1dp) * thickness
        return paint
    }

    private fun axisPaint(paint: Paint): Paint {
        paint.reset()
        paint.color = ContextCompat.getColor(context, R.color.gray_light)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.thickness_1dp).toFloat()
        return paint
    }

    private fun gridPaint(paint: Paint): Paint {
        paint.reset()
        paint.color = gridColor
        paint.style = Paint.Style.STROKE
        paint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.thickness_half_dp).toFloat()
        return paint
    }

    private fun linePaint(paint: Paint): Paint {
        paint.reset()
        paint.color = plotColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.margin_xsmall).toFloat()
        return paint
    }

    private fun fillPaint(paint: Paint): Paint {
        paint.reset()
        paint.color = plotColor.withAlpha(64)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.margin_xsmall).toFloat()
        return paint
    }

    /**
     * fraction 0..1 becomes an alpha of 0..255. The default 1 gives full opacity.
     */
    private fun circlePaint(paint: Paint, fraction: Float = 1f): Paint {
        paint.reset()
        paint.color = plotColor.withAlpha((fraction * 255).toInt())
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = resources.getDimensionPixelSize(R.dimen.margin_xsmall).toFloat()
        return paint
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing the cache here makes the next draw restart the animators that
        // onDetachedFromWindow cancelled.
        resetAnimations()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        pulseAnimator.cancel()
        sweepAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn until config is set. Axes and grid come first, so the plot is painted
        // over them.
        val c = config ?: return
        drawAxes(canvas)
        drawGrid(c, canvas)
        drawPlot(c, canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private fun showTooltipAt(x: Float) {
        val buildPlotLabel = onBuildPlotLabel ?: return
        // Picks the screen point nearest the touched x. If there is no callback, no point or no
        // label text, no tooltip is shown.
        val p = points.minByOrNull { abs(x - it.screenPoint.x) } ?: return
        // The last point gets cell 2 and every other point 1. The tooltip view decides what the
        // value changes.
        val cell = if (p.screenPoint.x == points.last().screenPoint.x) 2 else 1
        val outRect = Rect()
        val actualWindowRect = Rect()
        getGlobalVisibleRect(outRect)
        getLocalVisibleRect(actualWindowRect)
        // Adding the gap between the global and local visible left edges moves x into the
        // coordinates of getGlobalVisibleRect, even when the view's left side is clipped.
        val pointX = p.screenPoint.x + outRect.left - actualWindowRect.left
        val text = buildPlotLabel.invoke(p.dataPoint.x, p.dataPoint.y) ?: return
        // The hint is anchored inset pixels below the point.
        tooltipView?.showHint(text, pointX, p.screenPoint.y + inset, cell)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Each layout request clears the cached points when attached, so the next draw rebuilds
        // them for the new size and replays the sweep.
        resetAnimations()
    }

    /**
     * The *Pixels fields set point and grid spacing, while axis and grid lengths follow the view's
     * measured size. min/max bound the value range, and xCells/yCells count grid cells per axis.
     */
    data class Config(
            val xAxisPixels: Int,
            val xAxisMax: Int,
            val yAxisPixels: Int,
            val yAxisMax: Int,
            val xAxisMin: Int,
            val yAxisMin: Int,
            val xCells: Int,
            val yCells: Int,
            val points: List<DataPoint>
    )

    /**
     * Pairs a data point with its pixel position, so the tooltip can report the original values.
     */
    data class ScreenPlotPoint(
            val dataPoint: DataPoint,
            val screenPoint: PointF
    )
}
