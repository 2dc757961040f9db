/*
 * Checks the main screen's feed tab against StubServer's seeded data, with the user signed in by
 * SignedInTest. Rows are found by a text they show, and the server's state is read directly to see
 * who voted, so each vote is checked both on the server and in the cell's counter. Other tests
 * follow a cell's comments and share buttons to the activities they start, and open the item
 * detail screen by uid for a track and for a battle.
 */
package com.zenratra.battleme.section.feed

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.AppHost
import com.zenratra.battleme.R
import com.zenratra.battleme.Screens
import com.zenratra.battleme.fragment.feed.FeedPageFragment
import com.zenratra.battleme.section.comment.CommentsActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.main.SignedInTest
import com.zenratra.battleme.v2.model.news.FeedSection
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

/** The feed tab's cells (vote, comments, share) and an item's detail screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedTest : SignedInTest() {

    /** The hot feed's cell that shows the text. */
    private fun hotCell(main: MainTabActivity, text: String): View = Screens.row(main.findViewById(R.id.list_view_feeds), text)

    /** Who voted for the seeded track: 1 First Verse, 4 Battle Round A, 5 Battle Round B. */
    private fun voters(trackId: Int): Set<Int> = server.state().track(trackId).voters

    @Test
    fun feedSectionsShowTheirItems() {
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication()))
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutFeeds)
        // Selecting tab section.ordinal relies on the tabs being in the same order as
        // FeedSection's values. The page is then picked by its section, since several pages can be
        // held at once, and its visible texts are returned.
        fun shown(section: FeedSection): List<String> {
            tabs.getTabAt(section.ordinal)!!.select()
            AppHost.run(1500)
            val page = fragments(main).filterIsInstance<FeedPageFragment>().first { it.section == section }
            return visibleTexts(page.requireView())
        }
        assertTrue(shown(FeedSection.VIDEO).contains("Rolling Through"))
        val general = shown(FeedSection.GENERAL)
        assertTrue(general.toString(), general.contains("Duel Me") && !general.contains("Rolling Through"))
        // mc_demo's own items and those of whom mc_demo follows (beat_queen)
        val mine = shown(FeedSection.MINE)
        assertTrue(mine.toString(), mine.contains("Open Challenge") && !mine.contains("Rolling Through"))
    }

    @Test
    fun voteFromACellCountsOnTheServerAndTakesBack() {
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication()))
        val me = server.state().userByName("mc_demo").id
        var cell = hotCell(main, "First Verse")
        // The seeded track starts with 2 votes. A first click adds this user (3), and a second
        // click takes the vote back (2).
        assertTrue(visibleTexts(cell).contains("2"))
        cell.findViewById<View>(R.id.ivVoteOne).performClick()
        AppHost.run(1000)
        assertTrue(voters(1).contains(me))
        // The row is looked up again after the vote, so the check reads what the list shows now
        // rather than the view found before.
        cell = hotCell(main, "First Verse")
        assertTrue(visibleTexts(cell).toString(), visibleTexts(cell).contains("3"))
        cell.findViewById<View>(R.id.ivVoteOne).performClick()
        AppHost.run(1000)
        assertFalse(voters(1).contains(me))
        assertTrue(visibleTexts(hotCell(main, "First Verse")).contains("2"))
    }

    @Test
    fun battleVoteGoesToOneTrackOnly() {
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication()))
        val me = server.state().userByName("mc_demo").id
        // In the battle's cell the second vote button counts for track 5 and the first for track
        // 4; voting for one after the other moves the vote instead of adding a second one.
        hotCell(main, "Battle Round A").findViewById<View>(R.id.ivVoteTwo).performClick()
        AppHost.run(1000)
        assertTrue(voters(5).contains(me))
        hotCell(main, "Battle Round A").findViewById<View>(R.id.ivVoteOne).performClick()
        AppHost.run(1000)
        assertTrue(voters(4).contains(me))
        assertFalse(voters(5).contains(me))
    }

    @Test
    fun cellOpensCommentsAndShares() {
        val main = Screens.open<MainTabActivity>(MainTabActivity.buildIntent(RuntimeEnvironment.getApplication()))
        val cell = hotCell(main, "First Verse")
        // The comments click is checked without running the app in between. nextStartedActivity
        // hands back started activities one at a time, so the share check that follows sees only
        // the chooser.
        cell.findViewById<View>(R.id.tvComments).performClick()
        assertEquals(CommentsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        cell.findViewById<View>(R.id.ibtnShare).performClick()
        AppHost.run(500)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text must not be
        // blank.
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertFalse(sent.getStringExtra(Intent.EXTRA_TEXT).isNullOrBlank())
    }

    @Test
    fun itemDetailShowsTheItemAndItsComments() {
        val context = RuntimeEnvironment.getApplication()
        // The uid prefix picks the item kind: tr:1 opens a track and ba:1 a battle, and each
        // screen must show the item's name and a comment on it.
        val track = visibleTexts(Screens.open<FeedPreviewActivity>(FeedPreviewActivity.createIntent(context, "tr:1")).window.decorView)
        assertTrue(track.toString(), track.contains("First Verse"))
        assertTrue(track.contains("Hard bars! @mc_demo"))
        val battle = visibleTexts(Screens.open<FeedPreviewActivity>(FeedPreviewActivity.createIntent(context, "ba:1")).window.decorView)
        assertTrue(battle.toString(), battle.contains("Battle Round B"))
        assertTrue(battle.contains("Close one #battle"))
    }
}
