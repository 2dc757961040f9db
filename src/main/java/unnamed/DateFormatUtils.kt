package unnamed

import java.text.DateFormat
import java.util.Date

/** Dates as the user reads them, in the device's locale. */
object DateFormatUtils {

    /** [style] is a java.text.DateFormat style (0 full, 1 long, 2 medium, 3 short). */
    @JvmStatic
    fun formatDate(date: Date, style: Int): String = DateFormat.getDateInstance(style).format(date)
}
