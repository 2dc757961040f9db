package unnamed

/**
 * What a PlotView shows: the x-axis labels as (value, text), the y-axis values from the bottom
 * up, and the points drawn over them.
 */
data class PlotData(
    val xLabels: List<Pair<Int, String>>,
    val yLabels: List<Int>,
    val points: List<DataPoint>
)
