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

val View.tooltipView: PlotTooltipView
    get() = findViewById<PlotTooltipView>(R.id.tooltipView)

val View.plot: AxisPlot
    get() = findViewById<AxisPlot>(R.id.plot)

val View.axisX: LinearLayout
    get() = findViewById<LinearLayout>(R.id.axisX)

val View.axisY: LinearLayout
    get() = findViewById<LinearLayout>(R.id.axisY)

val View.plotContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.plotContainer)

val View.gridPlotContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.gridPlotContainer)
