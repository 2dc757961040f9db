/*
 * Maps the app's zone choice to a java.util.TimeZone on each read of the property.
 */
package unnamed

/** Time zones the statistics compare days in. */
object DateHelper {
    enum class TimeZone(private val id: String) {
        UTC("UTC"),
        /**
         * LOCAL resolves to the default zone at every read, so it follows a change of the device
         * zone.
         */
        LOCAL("");

        /** The java.util.TimeZone (the device's for LOCAL). */
        val timeZone: java.util.TimeZone
            get() = if (id.isEmpty()) java.util.TimeZone.getDefault() else java.util.TimeZone.getTimeZone(id)
    }
}
