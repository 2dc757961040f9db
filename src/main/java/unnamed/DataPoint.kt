package unnamed

/** One point of a plot (AxisPlot): [x] is the time in milliseconds, [y] the value. */
data class DataPoint(val x: Long, val y: Int)
