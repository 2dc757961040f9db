/*
 * Exercises DraftRepository as the local store for drafts, beats kept on the device and cached
 * feeds, running on a Robolectric application. setUp closes any open database and makes 7 the
 * signed-in user, so every test starts from a closed store and the per-user queries see user 7.
 * tearDown closes the database again. The feed tests save GetFeedsResponse objects built by the
 * track, battle and response helpers, then read them back through loadFeeds. They check order,
 * paging, where refreshed rows land, and how saved votes and skins merge into the cached rows.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.PackType
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.v2.model.rest.response.GetFeedsResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The manifest names BattleMeApplication, which waits in src/unbuilt with the start.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DraftRepositoryTest {

    @Before
    fun setUp() {
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        // Closing first keeps state from an earlier test out; the save and load calls below work
        // without an explicit openDatabase.
        DraftRepository.closeDatabase()
        // Drafts of user 7 count as the user's own; the user-8 draft below never appears in a
        // listing, and the skin test uses 7 too.
        AppSettings.setUserId(7)
    }

    @After
    fun tearDown() {
        DraftRepository.closeDatabase()
    }

    @Test
    fun openDatabaseSendsTheBroadcastThatTheSplashWaitsFor() {
        var received = 0
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Only the database-opened action is counted, so other local broadcasts cannot
                // raise the count.
                if (intent?.action == "com.zenratra.battleme.action.DATABASE_OPENED") received++
            }
        }
        LocalBroadcastManager.getInstance(ResourceHelper.context)
            .registerReceiver(receiver, IntentFilter("com.zenratra.battleme.action.DATABASE_OPENED"))

        DraftRepository.openDatabase()
        // Delivery happens through the main looper, so it is idled before counting; exactly one
        // delivery is expected.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, received)
    }

    @Test
    fun draftsAreSavedReadAndListedByKind() {
        val lyricsDraft = DraftItem(7, "verse one")
        // updatedAt starts at 0 so the later check proves saveDraft stamped it.
        val recorded = DraftItem(7, null).apply { mediaLocalPath = "/tmp/take1.m4a"; updatedAt = 0L }
        val otherUser = DraftItem(8, "not mine")
        // Built without an id, so save has to assign one.
        val unnamedDraft = DraftItem().apply { userId = 7; lyrics = "no id yet" }
        // getInstance(), instance and instance() reach the same store, as the later reads through
        // getInstance() show.
        DraftRepository.getInstance().save(lyricsDraft)
        DraftRepository.getInstance().saveDraft(recorded)
        DraftRepository.instance.save(otherUser)
        DraftRepository.instance().save(unnamedDraft)

        assertNotNull(unnamedDraft.id)
        assertTrue(recorded.updatedAt > 0L)
        assertEquals("no id yet", DraftRepository.getInstance().getDraftById(unnamedDraft.id)?.lyrics)
        assertEquals("verse one", DraftRepository.getInstance().getDraftById(lyricsDraft.id)?.lyrics)
        // A recorded draft is found by its media path and comes back equal.
        assertEquals(recorded, DraftRepository.getInstance().getDraft("/tmp/take1.m4a"))
        assertNull(DraftRepository.getInstance().getDraftById("missing"))

        // false gives the recorded draft, true the two lyric drafts, and no argument all three of
        // user 7's; user 8's draft is never listed.
        assertEquals(listOf(recorded), DraftRepository.getDrafts(false))
        assertEquals(setOf(lyricsDraft, unnamedDraft), DraftRepository.getDrafts(true).toSet())
        assertEquals(3, DraftRepository.getDrafts().size)

        lyricsDraft.lyrics = "verse two"
        // Saving again under the same id changes what getDraftById returns.
        DraftRepository.save(lyricsDraft)
        assertEquals("verse two", DraftRepository.getDraftById(lyricsDraft.id)?.lyrics)

        DraftRepository.deleteDraft(lyricsDraft)
        assertNull(DraftRepository.getDraftById(lyricsDraft.id))
    }

    @Test
    fun beatsKeptOnTheDeviceAreFoundById() {
        // isCustom is set after construction and must survive the round trip, as asserted below.
        val beat = Beat(12, "Night Drive", null, null, true).apply { url = "http://127.0.0.1/beat12.mp3"; isCustom = true }
        DraftRepository.saveBeat(beat)

        assertEquals("Night Drive", DraftRepository.getInstance().getBeat(12)?.name)
        assertTrue(DraftRepository.getBeat(12)!!.isCustom)
        assertEquals(beat, DraftRepository.getInstance().getBeatById(12))
        // getLocalBeats lists exactly the one saved beat.
        assertEquals(listOf(beat), DraftRepository.getLocalBeats())

        DraftRepository.getInstance().deleteBeat(12)
        assertNull(DraftRepository.getBeat(12))
    }

    /**
     * The user gets uid "u" plus the id and name "user" plus the id, e.g. userId 2 gives u2 and
     * user2. A null orderId is used for tracks nested in a battle.
     */
    private fun track(uid: String, orderId: String?, votes: Int = 0, userId: Int = 1): Track = Track().apply {
        this.uid = uid
        this.orderId = orderId
        name = "Track $uid"
        voteCount = votes
        user = User().apply { this.uid = "u$userId"; this.userId = userId; userName = "user$userId" }
    }

    private fun battle(uid: String, orderId: String, vararg tracks: Track): Battle = Battle().apply {
        this.uid = uid
        this.orderId = orderId
        this.tracks = tracks.toList()
    }

    /**
     * ids holds the feed order across kinds, while tracks and battles carry the objects.
     */
    private fun response(ids: List<String>, tracks: List<Track>, battles: List<Battle> = emptyList()) = GetFeedsResponse().apply {
        this.ids = ids
        this.tracks = tracks
        this.battles = battles
    }

    /**
     * Reads one page of cached feeds and keeps only the uids, for comparing order.
     */
    private fun uids(table: String, refresh: Boolean, orderId: String?, limit: Int = 20) =
        DraftRepository.loadFeeds(table, refresh, orderId, limit).map { it.uid }

    @Test
    fun feedsAreCachedPerSectionInFeedOrderAndPaged() {
        val table = FeedSection.HOT.sectionTableName
        val battle = battle("b9", "90", track("t91", null), track("t92", null))
        // The response lists kinds apart; its ids give the order.
        DraftRepository.getInstance().saveFeeds(table, response(listOf("t3", "b9", "t1"), listOf(track("t1", "10"), track("t3", "30")), listOf(battle)), true)

        // Rows come back in ids order t3, b9, t1, neither grouped by kind nor sorted by order ids
        // 30, 90, 10.
        assertEquals(listOf("t3", "b9", "t1"), uids(table, true, null))
        // Position 1 is rebuilt as a Battle rather than flattened into its tracks.
        assertTrue(DraftRepository.loadFeeds(table, true, null, 20)[1] is Battle)
        // Each section has its own table, so GENERAL sees none of HOT's rows.
        assertTrue(uids(FeedSection.GENERAL.sectionTableName, true, null).isEmpty())

        // A next page goes after the cached rows, a refresh before them.
        DraftRepository.saveFeeds(table, response(listOf("t0"), listOf(track("t0", "5"))), false)
        // t3 is already cached; it is not duplicated, and its new vote count of 3 replaces the old
        // one.
        DraftRepository.saveFeeds(table, response(listOf("t4", "t3"), listOf(track("t4", "40"), track("t3", "30", votes = 3))), true)
        // t4 lands before the cached rows, and t0 from the earlier next page stays last.
        assertEquals(listOf("t4", "t3", "b9", "t1", "t0"), uids(table, true, null))
        // With limit 2 the page is t4, t3, and index 1 carries t3's refreshed votes.
        assertEquals(3, (DraftRepository.loadFeeds(table, true, null, 2)[1] as Track).voteCount)

        // Paging starts after the given order id, a refresh at it; the limit holds.
        assertEquals(listOf("t1", "t0"), uids(table, false, "90"))
        // A refresh from order id 90 includes b9 itself and stops at two rows, whereas the paging
        // call above began just after b9.
        assertEquals(listOf("b9", "t1"), uids(table, true, "90", 2))
        // An order id missing from the cache gives an empty page rather than the whole feed.
        assertTrue(uids(table, false, "unknown").isEmpty())

        // A favorited feed moves to the top.
        DraftRepository.getInstance().saveFeedPosition(FeedSection.HOT, "10")
        // t1, whose order id is 10, now leads; the others keep their relative order.
        assertEquals(listOf("t1", "t4", "t3", "b9", "t0"), uids(table, true, null))

        DraftRepository.getInstance().deleteOldFeeds(FeedSection.HOT)
        // After deleteOldFeeds the HOT cache reads back empty.
        assertTrue(uids(table, true, null).isEmpty())
    }

    @Test
    fun savedVotesAndSkinsShowInTheCachedFeeds() {
        val table = FeedSection.GENERAL.sectionTableName
        // The battle's first track belongs to user 7 and its second to user 2, so a skin for user
        // 7 should reach only the first.
        val battle = battle("b9", "90", track("t91", null, userId = 7), track("t92", null, userId = 2))
        DraftRepository.saveFeeds(table, response(listOf("t1", "b9"), listOf(track("t1", "10", userId = 7)), listOf(battle)), true)

        // Index 0 is t1 because ids lists it first.
        val voted = DraftRepository.loadFeeds(table, true, null, 20)[0] as Track
        voted.voteCount = 5
        voted.isVoted = true
        // saveTrack stores the changed votes and voted flag so later loads of the cached feed show
        // them.
        DraftRepository.instance().saveTrack(voted)
        val battleTrack = (DraftRepository.loadFeeds(table, true, null, 20)[1] as Battle).tracks[1]
        battleTrack.voteCount = 8
        // A track inside a battle is saved the same way, and its change must show when the battle
        // is reloaded.
        DraftRepository.instance().saveTrack(battleTrack)

        val feeds = DraftRepository.loadFeeds(table, true, null, 20)
        assertEquals(5, (feeds[0] as Track).voteCount)
        assertTrue((feeds[0] as Track).isVoted)
        assertEquals(8, (feeds[1] as Battle).tracks[1].voteCount)
        // The sibling track keeps its original 0 votes.
        assertEquals(0, (feeds[1] as Battle).tracks[0].voteCount)

        val skin = Skin().apply { id = 4; url = "http://127.0.0.1/skin4.png" }
        // A FEED skin for user 7 is applied to every cached track by user 7, standalone or inside
        // a battle.
        DraftRepository.getInstance().saveSkin(7, skin, PackType.FEED)
        val skinned = DraftRepository.loadFeeds(table, true, null, 20)
        assertEquals(4, (skinned[0] as Track).user.skin?.id)
        assertEquals(4, (skinned[1] as Battle).tracks[0].user.skin?.id)
        // User 2 has no FEED skin, so that user's skin stays null.
        assertNull((skinned[1] as Battle).tracks[1].user.skin)
        assertEquals(4, DraftRepository.getSkin(7, PackType.FEED)?.id)
        // The users of cached feeds are found by id; a profile skin shows on the loaded user.
        assertEquals("user2", DraftRepository.tempDraftRepositoryToOMDB.getUserById(2)?.userName)
        // An id that no cached feed mentions finds no user.
        assertNull(DraftRepository.getUserById(99))
        DraftRepository.getInstance().saveSkin(2, Skin().apply { id = 6 }, PackType.PROFILE)
        // A PROFILE skin shows on the user that loadUser returns for PackType.PROFILE.
        assertEquals(6, DraftRepository.instance.loadUser(2, PackType.PROFILE)?.skin?.id)
        // Skins are kept per pack type, so user 7's FEED skin does not answer a PROFILE lookup.
        assertFalse(DraftRepository.getSkin(7, PackType.PROFILE) != null)
    }
}
