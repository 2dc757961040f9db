package unnamed

import com.zenratra.battleme.v2.model.statistics.GraphDataDto
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Turns the statistics of the server into what the plots show. */
object StatisticsUtils {
    private const val Y_LABELS = 4
    private const val DAY_MS = 24 * 3600 * 1000L

    /** A formatter of [pattern] in UTC (the server's days). */
    @JvmStatic
    fun createDateFormat(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * The plot of [points]: the x labels are the days (short weekday names; without points, the
     * week up to today, so that an empty plot still has its axes), the y labels split the range
     * from 0 to the highest value (at least 1) in equal steps.
     */
    @JvmStatic
    fun toPlotData(points: List<DataPoint>): PlotData {
        val dayFormat = createDateFormat("EEE")
        val days = points.map { it.x }.ifEmpty { (6 downTo 0).map { System.currentTimeMillis() - it * DAY_MS } }
        val xLabels = days.mapIndexed { index, day -> index to dayFormat.format(day) }
        val max = maxOf(1, points.maxOfOrNull { it.y } ?: 0)
        val step = maxOf(1, (max + Y_LABELS - 1) / Y_LABELS)
        val yLabels = (0..Y_LABELS).map { it * step }
        return PlotData(xLabels, yLabels, points)
    }

    /** The statistic of a server answer (empty when there is none). */
    @JvmStatic
    fun toStatisticsData(dto: GraphDataDto?): StatisticsData {
        val points = dto?.points.orEmpty().map { DataPoint(it.timestamp, it.value) }
        if (dto == null || points.isEmpty()) return StatisticsData.empty
        return StatisticsData(dto.total, toPlotData(points))
    }
}
