/*
 * One call formats both the date and the time part in the default locale and zone, e.g. styles 3
 * and 3 give a short date with a short time.
 */
package unnamed

import java.text.DateFormat
import java.util.Date

/**
 * Written for the recovered code, whose copy was lost: a date in the user's locale, with the
 * java.text.DateFormat styles for the date and the time part (0 FULL .. 3 SHORT).
 */
object DateFormatter {

    @JvmStatic
    fun formatDate(date: Date, dateStyle: Int, timeStyle: Int): String =
        DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(date)
}
