/*
 * Reads the clock at each call, so the same date reads older as time passes; the smallest unit
 * used is minutes.
 */
package unnamed

import android.text.format.DateUtils
import java.util.Date

/**
 * Says how long ago a moment was, in the device's language ("5 minutes ago", "2 days ago"), as
 * android.text.format.DateUtils words it; moments in the future read "in ...".
 */
class RelativeTimeFormatter {
    fun format(date: Date): String =
        DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
