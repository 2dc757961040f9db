/*
 * Gives the default time zone's present UTC offset in minutes, so 19,800,000 ms becomes 330.
 */
package unnamed

import java.util.TimeZone

object TimezoneUtils {

    /** The device's offset from UTC, in minutes, daylight saving included. */
    object Offset {
        @JvmStatic
        fun current(): Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
    }
}
