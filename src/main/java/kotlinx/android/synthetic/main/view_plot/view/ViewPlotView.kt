/*
 * The views of res/layout/view_plot.xml by id, as the kotlin-android-extensions plugin (gone since
 * Kotlin 1.8) made them: `import kotlinx.android.synthetic.main.view_plot.view.*`.
 */
package kotlinx.android.synthetic.main.view_plot.view

import android.view.View
import android.widget.LinearLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.ui.view.AxisPlot
import com.zenratra.battleme.v2.ui.view.PlotTooltipView

/**
 * Each getter casts findViewById's result, so reading one on a view that does not hold this layout
 * throws rather than giving null.
 */
val View.tooltipView: PlotTooltipView
    get() = findViewById<View>(R.id.tooltipView) as PlotTooltipView

val View.plot: AxisPlot
    get() = findViewById<View>(R.id.plot) as AxisPlot

/**
 * axisX and axisY are LinearLayouts, so child views added to them are laid out in the order they
 * are added.
 */
val View.axisX: LinearLayout
    get() = findViewById<View>(R.id.axisX) as LinearLayout

val View.axisY: LinearLayout
    get() = findViewById<View>(R.id.axisY) as LinearLayout

val View.plotContainer: LinearLayout
    get() = findViewById<View>(R.id.plotContainer) as LinearLayout

val View.gridPlotContainer: LinearLayout
    get() = findViewById<View>(R.id.gridPlotContainer) as LinearLayout
