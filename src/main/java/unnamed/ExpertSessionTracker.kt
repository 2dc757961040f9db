package unnamed

/**
 * Written for the recovered code, whose copy was lost: the analytics of judge (expert) session
 * tickets. No analytics service is reached: each event is logged (AnalyticsLog).
 */
object ExpertSessionTracker {

    /**
     * A ticket purchase from [source]: [purchased] false when it is started, true once it is
     * bought; [forMoney] false for a ticket bought with benjis.
     */
    @JvmStatic
    @JvmOverloads
    fun trackTicketPurchase(purchased: Boolean, source: ExpertSection, forMoney: Boolean = false) =
        AnalyticsLog.event("ExpertSessionTracker", "trackTicketPurchase", arrayOf(purchased, source, forMoney))
}
