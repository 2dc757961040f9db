package unnamed

/** One statistic of a profile: its total ([count]) and its plot over the last days ([points]). */
data class StatisticsData(val count: Int, val points: PlotData) {
    companion object {
        /** No data at all (the section shows its placeholder). */
        @JvmStatic
        val empty: StatisticsData = StatisticsData(0, StatisticsUtils.toPlotData(emptyList()))
    }
}
