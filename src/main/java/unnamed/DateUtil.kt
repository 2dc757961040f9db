/*
 * Two names for the same call, both handing the date and style straight to
 * DateFormatUtils.formatDate.
 */
package unnamed

import java.util.Date

/** Another name of [DateFormatUtils]: a date as the user reads it; [style] is a java.text.DateFormat style. */
object DateUtil {
    @JvmStatic
    fun format(date: Date, style: Int): String = DateFormatUtils.formatDate(date, style)

    @JvmStatic
    fun formatDate(date: Date, style: Int): String = DateFormatUtils.formatDate(date, style)
}
