/*
 * setCategory takes any arguments and hands them to AnalyticsLog.event with this tracker's name
 * and the event name; the object keeps no state between calls.
 */
package unnamed

/** The product category of a purchase being made. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object ProductCategoryTracker : AnalyticsSource {
    @JvmField val instance: ProductCategoryTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("ProductCategoryTracker", name, params)

    @JvmStatic fun setCategory(vararg params: Any?) = event("setCategory", params)
}
