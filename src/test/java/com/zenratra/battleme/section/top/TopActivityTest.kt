/*
 * Checks the top charts against seeded server data: reaching the artist chart from the discover
 * tab, the week filter dropping older votes, and the beat and crew charts. Each test opens a
 * TopActivity through Screens.open, and rows() reads the visible texts of each row of the matching
 * section's list. The server state comes from SignedInTest.
 */
package com.zenratra.battleme.section.top

import android.view.ViewGroup
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.discovery.section.chart.DiscoveryTopChartsFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.main.SignedInTest
import com.zenratra.battleme.section.top.section.BaseTopSectionFragment
import com.zenratra.battleme.v2.model.top.TopFilter
import com.zenratra.battleme.v2.model.top.TopSection
import com.zenratra.battleme.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Top charts: opened from the discover tab's charts, each chart's places ranked by the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TopActivityTest : SignedInTest() {

    /** The chart's rows: rank, name, user name, score. */
    private fun rows(top: TopActivity, section: TopSection): List<List<String>> {
        // Takes the first section page whose sectionType matches, because the activity hosts
        // several pages; first throws if that page was never created.
        val page = fragments(top).filterIsInstance<BaseTopSectionFragment<*>>().first { it.sectionType == section }
        val list = page.requireView().findViewById<ViewGroup>(R.id.rvTopItems)
        // Only the list's current child views are read, so rows not laid out are not returned.
        return (0 until list.childCount).map { visibleTexts(list.getChildAt(it)) }
    }

    @Test
    fun chartOfTheDiscoverTabRanksArtistsByVotes() {
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication(), "discover_key"))
        // The discover tab holds several chart fragments, and the one showing "Top artists" is
        // used. Clicking its row starts TopActivity, which is then opened from the next started
        // intent.
        val charts = fragments(main).filterIsInstance<DiscoveryTopChartsFragment>().first { visibleTexts(it.requireView()).contains("Top artists") }
        Screens.row(charts.requireView().findViewById(R.id.rvContentList), "Top artists").performClick()
        val top = Screens.open<TopActivity>(shadowOf(main).nextStartedActivity)
        // Demo MC leads with 2 votes, and Beat Queen follows with 1.
        assertEquals(listOf(listOf("1", "Demo MC", "mc_demo", "2"), listOf("2", "Beat Queen", "beat_queen", "1")), rows(top, TopSection.ARTIST))
    }

    @Test
    fun weekChartCountsOnlyThatWeeksVotes() {
        val state = server.state()
        val queensTrack = state.track(2)
        // The new vote's time is set to now minus 8 * 24 * 3600000 = 691200000 ms, one day beyond
        // a seven-day window. The WEEK chart therefore still counts 1 for her.
        state.vote(queensTrack, state.userByName("flow_rider").id)
        queensTrack.voteTimes[state.userByName("flow_rider").id] = state.now() - 8 * 24 * 3600_000L
        val top = Screens.open<TopActivity>(TopActivity.companion.createIntent(RuntimeEnvironment.getApplication(), TopSection.ARTIST, TopFilter.WEEK, false, false, false))
        // of beat_queen's two votes, one is older than a week
        assertEquals(listOf("2", "Beat Queen", "beat_queen", "1"), rows(top, TopSection.ARTIST)[1])
    }

    @Test
    fun beatAndCrewChartsRankTheirOwnEntries() {
        val app = RuntimeEnvironment.getApplication()
        val beats = Screens.open<TopActivity>(TopActivity.companion.createIntent(app, TopSection.BEAT, TopFilter.ALL, false, false, false))
        // beats ranked by the tracks made on them
        assertEquals(listOf("1", "Night Drive", "Demo Producer", "3"), rows(beats, TopSection.BEAT)[0])
        // The crew chart has a single row, whose user column is empty.
        val crews = Screens.open<TopActivity>(TopActivity.companion.createIntent(app, TopSection.CREW, TopFilter.ALL, false, false, false))
        // the crew's power: the votes on its members' tracks
        assertEquals(listOf(listOf("1", "Demo Crew", "", "4")), rows(crews, TopSection.CREW))
    }
}
