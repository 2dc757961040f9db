/*
 * Builds the discovery fragment's arguments from the section and subsection, then starts the main
 * tab screen with them under "discover_key" through BattleMeIntent.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.section.discovery.DiscoveryFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType

/** Opens the discovery tab of the main screen, scrolled to one of its sections. */
object DiscoveryNavigator {

    /** The discovery tab at [section] ([subsection]: the section's tab, e.g. "USER" playlists). */
    @JvmStatic
    fun openSection(context: Context?, section: DiscoverySectionType?, subsection: String?) {
        // A null context opens nothing, and nothing is reported.
        if (context == null) return
        val params = DiscoveryFragment.Companion().createArgs(section, subsection)
        BattleMeIntent.startIntent(context, MainTabActivity.buildIntent(context, "discover_key", params))
    }
}
