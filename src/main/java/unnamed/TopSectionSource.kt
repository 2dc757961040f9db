/*
 * loadPage makes one blocking web call chosen by section. BEAT and CREW use their own endpoints,
 * and UNKNOWN returns an empty list without any call. Every other section asks the feed endpoint
 * with its apiType. The class is open, so a subclass can supply pages another way.
 */
package unnamed

import com.zenratra.battleme.v2.model.top.TopFilter
import com.zenratra.battleme.v2.model.top.TopItem
import com.zenratra.battleme.v2.model.top.TopSection
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * Where a chart's items come from ("ratings/..."): beats, crews, or the feed charts named by the
 * section's api type; [filter] is the time interval, [query] narrows the chart by name. Blocking:
 * call it off the main thread.
 */
open class TopSectionSource<T : TopItem<*>>(val section: TopSection) {

    open fun loadPage(filter: TopFilter?, query: String?, start: Int, count: Int): List<TopItem<*>> {
        val api = WebApiManager.getWebApi()
        val interval = filter?.apiId
        // Empty or blank search text is sent as null, so "  " does not narrow the chart.
        val q = query?.takeIf { it.isNotBlank() }
        val response = when (section) {
            TopSection.BEAT -> api.getTopBeatSync(start, count, interval, q)
            TopSection.CREW -> api.getTopCrewsSync(start, count, interval, q)
            TopSection.UNKNOWN -> return emptyList()
            else -> api.getTopFeedsSync(section.apiType, start, count, interval, q)
        }
        // A response without an item list yields an empty list.
        return response.topItems.orEmpty()
    }
}
