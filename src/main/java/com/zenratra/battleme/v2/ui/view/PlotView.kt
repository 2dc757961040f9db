/*
 * Lays out a plot with label axes and a tooltip overlay. setPlotData rebuilds the axis label
 * views, then a chain of posted runnables waits through successive layout passes. The chain first
 * stretches the x axis to the plot container width, then sizes and offsets the plot from the
 * measured labels. Finally it hands the plot a Config built from the axis sizes, the last labels
 * and the points. The init block wires the tooltip to the plot, reads the styled attributes and
 * records the view width as the tooltip's right bound.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenratra.battleme.R
import kotlinx.android.synthetic.main.view_plot.view.*
import kotlinx.android.synthetic.main.view_plot_tooltip.view.*
import unnamed.PlotData

class PlotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)

    private var plotLabelBuilder: ((Long, Int) -> PlotTooltipView.PlotHint)? = null
    // The platform's View.getTooltipView() (public in the jar built against) would hide the synthetic view.
    private val tooltipView: PlotTooltipView @JvmName("plotTooltipView") get() = findViewById(R.id.tooltipView)
    var onTooltipClicked: (() -> Unit)? = null

    init {
        inflater.inflate(R.layout.view_plot, this, true)

        // Tapping the label runs the caller's callback first and then hides the tooltip.
        tooltipView.containerLabel.setOnClickListener {
            onTooltipClicked?.invoke()
            tooltipView.hideTooltip()
        }

        plot.tooltipView = tooltipView

        if (attrs != null) {
            // Attribute indices within R.styleable.PlotView
            val ta = context.obtainStyledAttributes(attrs, R.styleable.PlotView)
            plot.gridColor = ta.getColor(1, ContextCompat.getColor(context, R.color.gray_light))
            plot.plotColor = ta.getColor(2, ContextCompat.getColor(context, R.color.gold_default))
            plot.autoShowTooltip = ta.getBoolean(0, false)
            // Passing false leaves the mode unlocked, so a defaultMode given to showHint can still
            // replace it.
            tooltipView.setMode(ta.getInt(3, PlotTooltipView.MODE_BATTLE), false)
            ta.recycle()
        }

        // The width is known only after layout; the tooltip uses it as maxX to clamp its right
        // edge.
        post {
            tooltipView.maxX = width
        }
    }

    private fun drawXLabels(
        plotData: PlotData
    ) {
        axisX.removeAllViews()
        plotData.xLabels.forEachIndexed { index: Int, label: Pair<Int, String> ->
            val labelView = inflater.inflate(R.layout.view_plot_label, null) as TextView
            labelView.text = label.second
            labelView.gravity = Gravity.START
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Every label but the last shares the free width equally (weight 1, width 0), while
            // the last keeps its content width with its own minimum.
            if (index != plotData.xLabels.lastIndex) {
                lp.weight = 1f
                lp.width = 0
                labelView.minWidth = resources.getDimensionPixelSize(R.dimen.min_axis_cell_width)
            } else {
                lp.weight = 0f
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
                labelView.minWidth = resources.getDimensionPixelSize(R.dimen.last_axis_cell_width)
            }
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            axisX.addView(labelView, lp)
        }
    }

    private fun drawYLabels(
        plotData: PlotData
    ) {
        axisY.removeAllViews()
        plotData.yLabels.forEachIndexed { index, value ->
            val labelView = inflater.inflate(R.layout.view_plot_label, null) as TextView
            labelView.text = value.toString()
            labelView.minHeight = resources.getDimensionPixelSize(R.dimen.min_axis_cell_height)
            labelView.gravity = Gravity.BOTTOM
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // The vertical split works the same way: all but the last share the height. The last
            // label, which ends up on top, keeps its content height and aligns to the top.
            if (index != plotData.yLabels.lastIndex) {
                lp.weight = 1f
                lp.height = 0
                labelView.minHeight = resources.getDimensionPixelSize(R.dimen.min_axis_cell_height)
                lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                lp.gravity = Gravity.END or Gravity.TOP
                lp.weight = 0f
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                labelView.minHeight = resources.getDimensionPixelSize(R.dimen.last_axis_cell_height)
            }
            // Labels are prepended so the first value ends up at the bottom
            axisY.addView(labelView, 0, lp)
        }
    }

    /**
     * Needs at least one x label and one y label, because layoutPlot reads the first child of each
     * axis and calls last() on both lists.
     */
    fun setPlotData(plotData: PlotData) {
        drawXLabels(plotData)
        drawYLabels(plotData)

        // Posted so that the new label views are measured before any axis size is read.
        post(MinWidthSyncRunnable(this, plotData))
    }

    /**
     * Spans two layout passes. Once the x axis takes the plot container width as its minimum, the
     * redraw is posted again so that layoutPlot sees the new axis width.
     */
    class MinWidthSyncRunnable(private val plotView: PlotView, private val plotData: PlotData) : Runnable {
        override fun run() {
            plotView.axisX.minimumWidth = plotView.plotContainer.width
            plotView.post(PlotRedrawRunnable())
        }

        inner class PlotRedrawRunnable : Runnable {
            override fun run() {
                plotView.layoutPlot(plotData)
            }
        }
    }

    private fun layoutPlot(plotData: PlotData) {
        post {
            // Child 0 is the topmost y label because the labels are prepended. For example, an
            // axis 400 px high with a 40 px top label gives a plot 380 px high, reaching to the
            // middle of that label.
            val plotHeight = axisY.height - axisY.getChildAt(0).height / 2

            val lp = (plot.layoutParams as LinearLayout.LayoutParams).apply {
                // Shifts the plot right by half the first x label's text width, so the plot starts
                // at the middle of that label's text.
                marginStart = (axisX.getChildAt(0) as TextView).let {
                    (it.paint.measureText(it.text.toString()) / 2).toInt()
                }
            }

            lp.also {
                it.height = plotHeight
                it.width = axisX.width - lp.marginStart
                it.gravity = Gravity.START or Gravity.TOP
            }
            plot.layoutParams = lp

            // Any visible tooltip is hidden because its position belongs to the old layout, and
            // the overlay is resized to the grid's height.
            tooltipView.hideTooltip()
            tooltipView.layoutParams = tooltipView.layoutParams.apply {
                height = gridPlotContainer.height
            }

            // Posted once more so the plot's new layout params take effect before sizes are read.
            // The width excludes the last x label and the height excludes the top y label; the two
            // counts are one less than the number of labels on each axis.
            post {
                plot.config = (
                    AxisPlot.Config(
                        axisX.width - axisX.getChildAt(axisX.childCount - 1).width,
                        plotData.xLabels.last().first,
                        axisY.height - axisY.getChildAt(0).height,
                        plotData.yLabels.last(),
                        0,
                        0,
                        axisX.childCount - 1,
                        axisY.childCount - 1,
                        plotData.points
                    )
                )
            }
        }
    }

    /**
     * Forwards the builder to plot and keeps a copy in plotLabelBuilder; passing null clears both.
     */
    fun setOnBuildPlotLabel(onBuildPlotLabel: ((Long, Int) -> PlotTooltipView.PlotHint)?) {
        this.plotLabelBuilder = onBuildPlotLabel
        plot.onBuildPlotLabel = onBuildPlotLabel
    }
}
