/*
 * Shifts Firestore Timestamps by calendar days or months, and compares two Timestamps by calendar
 * day. Each works through a java.util.Calendar in the device's default time zone.
 */
package unnamed

import com.google.firebase.Timestamp
import java.util.Calendar

// Calendar arithmetic on Firestore timestamps, for the paging of the private chats.

/** This time moved by [days] days (negative: back). */
fun plusDays(timestamp: Timestamp, days: Int): Timestamp = shift(timestamp, Calendar.DAY_OF_YEAR, days)

/** This time moved by [months] months (negative: back). */
fun plusMonths(timestamp: Timestamp, months: Int): Timestamp = shift(timestamp, Calendar.MONTH, months)

/** Whether both times fall on the same calendar day (false when either is missing). */
fun isSameDay(first: Timestamp?, second: Timestamp?): Boolean {
    if (first == null || second == null) return false
    val a = Calendar.getInstance().apply { time = first.toDate() }
    val b = Calendar.getInstance().apply { time = second.toDate() }
    // Both year and day-of-year must match, so 31 December and the 1 January after it give false.
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}

private fun shift(timestamp: Timestamp, field: Int, amount: Int): Timestamp {
    val calendar = Calendar.getInstance().apply { time = timestamp.toDate() }
    // Calendar.add clamps to the end of a month, so 31 January plus one month gives the last day
    // of February.
    calendar.add(field, amount)
    return Timestamp(calendar.time)
}
