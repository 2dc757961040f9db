/*
 * Day comparisons done in an explicit zone, since one instant can fall on different calendar days
 * in UTC and in local time.
 */
package unnamed

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Date comparisons. */
object DateExtensions {
    /** Whether [date] falls on today (in [timeZone]). */
    @JvmStatic
    fun isSameDay(date: Date, timeZone: TimeZone): Boolean = isSameDay(date, Date(), timeZone)

    /** Whether both dates fall on the same calendar day in [timeZone]. */
    @JvmStatic
    fun isSameDay(first: Date, second: Date, timeZone: TimeZone): Boolean {
        val a = Calendar.getInstance(timeZone).apply { time = first }
        val b = Calendar.getInstance(timeZone).apply { time = second }
        // Both fields are compared, since the day of year alone repeats every year.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
