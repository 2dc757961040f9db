/*
 * Each call asks DateFormat for a formatter in the default locale and time zone, so the output
 * follows the device's settings at the time of the call.
 */
package unnamed

import java.text.DateFormat
import java.util.Date

/**
 * The app's own date helper, written for the recovered code (its copy was lost): formats a date
 * for display in the default locale with the given java.text.DateFormat styles.
 */
object DateFormatHelper {
    @JvmStatic
    fun formatTime(date: Date, timeStyle: Int): String = DateFormat.getTimeInstance(timeStyle).format(date)

    @JvmStatic
    fun formatDateTime(date: Date, dateStyle: Int, timeStyle: Int): String =
        DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(date)
}
