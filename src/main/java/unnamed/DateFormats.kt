/*
 * Each constant pairs a pattern with a new US-locale UTC formatter; formatting and parsing with
 * the same constant gives stored strings that read back to the same day.
 */
package unnamed

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The app's own stored date formats, written for the recovered code (its copy was lost).
 * dateFormat is the day, as yyyy-MM-dd in UTC, so that the stored strings sort by date.
 * formatter() gives a new formatter each time, since SimpleDateFormat is not thread-safe.
 */
enum class DateFormats(private val pattern: String) {
    dateFormat("yyyy-MM-dd");

    fun formatter(): DateFormat = SimpleDateFormat(pattern, Locale.US).apply {
        // UTC keeps a stored day the same on devices in any zone.
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
