/*
 * Checks the discover tab of the main screen under Robolectric with native graphics, as the
 * signed-in user SignedInTest provides. It covers the tab's sections, search, trending tags and
 * hashtag pages, a collection feed, RapFame TV, free beats and following top artists. discover
 * opens the tab, section picks one section fragment by type, and openFromHeader taps a section's
 * header, checks which screen it started and opens that screen. Screens are read through
 * visibleTexts, and rows inside lists are found by one of their texts with Screens.row. Follow
 * state is checked directly in server.state().
 */
package com.zenratra.battleme.section.discovery

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsActivity
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment
import com.zenratra.battleme.section.discovery.section.feed.details.DiscoveryFeedsDetailsActivity
import com.zenratra.battleme.section.discovery.section.rapfametv.FullscreenRapFameTvActivity
import com.zenratra.battleme.section.discovery.section.tag.details.DiscoveryTagsListActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.main.SignedInTest
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import com.zenratra.battleme.v2.ui.activity.section.RapFameTVListActivity
import com.zenratra.battleme.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The discover tab: its sections, search, hashtags, trending tags, a collection's feed and RapFame TV. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiscoveryTest : SignedInTest() {

    /**
     * Every test starts from the main screen built for this key, whose discover content the
     * section lookups below search.
     */
    private fun discover(): MainTabActivity =
        Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication(), "discover_key"))

    private fun section(main: MainTabActivity, type: DiscoverySectionType): DiscoverySectionBaseFragment =
        fragments(main).filterIsInstance<DiscoverySectionBaseFragment>().first { it.sectionType == type }

    /** Taps the section's header and opens the screen it starts. */
    private fun <T : android.app.Activity> openFromHeader(main: MainTabActivity, type: DiscoverySectionType, screen: Class<T>): T {
        section(main, type).requireView().findViewById<View>(R.id.containerHeader).performClick()
        // The header tap is only recorded as a started intent; the assertion pins its target class
        // before Screens.open builds that screen.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Screens.open(intent)
    }

    @Test
    fun discoverTabShowsItsSections() {
        val shown = visibleTexts(discover().findViewById(R.id.containerContent))
        for (title in listOf("Artists to follow", "Hot battles", "RapFame TV", "Top charts", "Top users", "Trending tags", "Hot crews")) {
            // Each title is checked on its own, with the whole text list as the failure message,
            // so the missing section is named.
            assertTrue(title + " in " + shown, shown.contains(title))
        }
        // the charts with entries, and the TV's newest video first
        assertTrue(shown.containsAll(listOf("Top tracks", "Top artists", "Interview with the champion of the month")))
    }

    @Test
    fun searchFindsUsersThenTracks() {
        val main = discover()
        main.findViewById<View>(R.id.searchView).performClick()
        AppHost.run(500)
        val search = main.findViewById<View>(R.id.flContent)
        search.findViewById<SearchView>(R.id.query).setQuery("flow", false)
        AppHost.run(1500)
        // The user's handle may appear with or without the @, so either text passes.
        assertTrue(visibleTexts(search).toString(), visibleTexts(search).contains("@flow_rider") || visibleTexts(search).contains("flow_rider"))
        // Tab index 1 is where the test expects the tracks to be listed.
        search.findViewById<TabLayout>(R.id.tabLayoutSearch).getTabAt(1)!!.select()
        AppHost.run(1500)
        assertTrue(visibleTexts(search).toString(), visibleTexts(search).contains("Queen's Flow"))
    }

    @Test
    fun trendingTagsLeadToTheTagsPosts() {
        val tags = openFromHeader(discover(), DiscoverySectionType.TRENDING_TAGS, DiscoveryTagsListActivity::class.java)
        val list = tags.findViewById<ViewGroup>(R.id.rvHashtags)
        // Tag names and post counts are separate texts, so the count is checked as an entry of its
        // own.
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(listOf("#boombap", "2 posts", "#battle")))
        Screens.row(list, "#boombap").performClick()
        // Tapping the tag row starts the hashtag screen, which is then opened from the recorded
        // intent.
        val tag = Screens.open<HashTagDetailsActivity>(shadowOf(tags).nextStartedActivity)
        // its popular posts, the most voted first
        val shown = visibleTexts(tag.window.decorView)
        assertTrue(shown.toString(), shown.contains("First Verse"))
    }

    @Test
    fun tagNobodyUsedShowsNoPosts() {
        val tag = Screens.open<HashTagDetailsActivity>(HashTagDetailsActivity.launcher.createIntentByName(RuntimeEnvironment.getApplication(), "nosuchtag"))
        // The empty message carries the tag's name, so it is matched in full.
        assertTrue(visibleTexts(tag.window.decorView).contains("No popular tracks with #nosuchtag yet."))
    }

    @Test
    fun collectionHeaderOpensTheCollectionsFeed() {
        val details = openFromHeader(discover(), DiscoverySectionType.TRACKS_COLLECTION, DiscoveryFeedsDetailsActivity::class.java)
        val shown = visibleTexts(details.window.decorView)
        // the newest solo tracks first
        assertTrue(shown.toString(), shown.indexOf("Duel Me") in 0 until shown.indexOf("Open Challenge"))
    }

    @Test
    fun rapFameTvListPlaysAndLikesAVideo() {
        val tv = openFromHeader(discover(), DiscoverySectionType.EMBEDDED_VIDEO, RapFameTVListActivity::class.java)
        val list = tv.findViewById<ViewGroup>(R.id.rvContent)
        val first = Screens.row(list, "Interview with the champion of the month")
        first.findViewById<View>(R.id.tvLikes).performClick()
        AppHost.run(1000)
        // The row is looked up again after the wait instead of reusing first, and its texts must
        // include the count 1 once liked.
        assertTrue(visibleTexts(Screens.row(list, "Interview with the champion of the month")).contains("1"))
        first.findViewById<View>(R.id.ivPlayYoutubeVideo).performClick()
        val player = Screens.open<FullscreenRapFameTvActivity>(shadowOf(tv).nextStartedActivity)
        assertTrue(visibleTexts(player.window.decorView).contains("rapfametv03"))
    }

    @Test
    fun rapFameTvSectionVideoTapOpensTheVideoOnly() {
        val main = discover()
        val pager = section(main, DiscoverySectionType.EMBEDDED_VIDEO).requireView().findViewById<ViewGroup>(R.id.viewPagerContent)
        // Logs are cleared just before the tap, so only entries written by this tap are searched
        // below.
        ShadowLog.clear()
        Screens.row(pager, "Interview with the champion of the month").findViewById<View>(R.id.ivPlayYoutubeVideo).performClick()
        assertEquals(FullscreenRapFameTvActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // no author profile is counted as opened by a tap on the video
        assertFalse(ShadowLog.getLogsForTag("Analytics").any { it.msg.contains("trackProfileOpen") })
    }

    @Test
    fun freeBeatsUseDownloadsItAndOpensTheStudio() {
        val main = discover()
        val list = section(main, DiscoverySectionType.BEATS).requireView().findViewById<ViewGroup>(R.id.rvContentList)
        // not played first: Use alone downloads the beat, then the studio opens
        Screens.row(list, "Night Drive").findViewById<View>(R.id.tvBeatUse).performClick()
        // A longer wait than elsewhere, covering the beat's download before the studio screen is
        // started.
        AppHost.run(2500)
        assertEquals(NotepadActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun topArtistsUnfollowAfterAskingAndFollowAtOnce() {
        // The stub server's live data, read after each action to check the follow relation itself,
        // not just the button.
        val state = server.state()
        val me = state.userByName("mc_demo").id
        val queen = state.userByName("beat_queen").id
        val list = section(discover(), DiscoverySectionType.TOP_ARTISTS).requireView().findViewById<ViewGroup>(R.id.rvContentList)
        Screens.row(list, "Beat Queen").findViewById<View>(R.id.btnUserFollow).performClick()
        // The tap on an artist already followed asks first; the cast fails if the latest dialog is
        // not a platform AlertDialog.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Do you want to unfollow this user?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.run(1000)
        assertFalse(state.isFollowing(me, queen))
        val follow = Screens.row(list, "Beat Queen").findViewById<Button>(R.id.btnUserFollow)
        assertEquals("Follow", follow.text.toString())
        // No dialog button is pressed after this tap, so the follow must take effect without a
        // confirmation.
        follow.performClick()
        AppHost.run(1000)
        assertTrue(state.isFollowing(me, queen))
    }
}
