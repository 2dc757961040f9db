/*
 * Checks the computed properties and lookup helpers of the core models against hand-built objects:
 * battles, playback items, tracks, playlists, onboarding, comments and uids. Before each test,
 * signIn points ResourceHelper at the Robolectric application and saves user 1 as the profile, so
 * every "mine" check compares against user id 1. The builder helpers give uids with the prefixes
 * the uid parser reads ("u:", "tr:", "ba:"). The string helper resolves resource ids, so expected
 * texts come from the same resources the models use.
 */
package com.zenratra.battleme.v2.model

import com.zenratra.battleme.R
import com.zenratra.battleme.section.profile.profile.sendtohot.BattleResult
import com.zenratra.battleme.v2.model.comment.NewComment
import com.zenratra.battleme.v2.model.comment.NewCommentContractKt
import com.zenratra.battleme.v2.model.news.FeedKt
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.playlist.PlaylistKt
import com.zenratra.battleme.v2.model.tournament.Contest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppSettings
import unnamed.ResourceHelper

/** Computed properties and lookups of the core models; the signed-in user is user 1. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    /**
     * Gives uid "u:<id>", userId id and userName "name<id>". The draft test expects "name1" as the
     * name of signed-in user 1.
     */
    private fun user(id: Int) = User().apply { uid = "u:$id"; userId = id; userName = "name$id" }
    private fun track(id: Int, userId: Int) = Track(id).apply { uid = "tr:$id"; name = "t$id"; user = user(userId) }
    /**
     * Every battle here has id 9 and uid "ba:9". Its tracks keep the order given, so PlaybackItem
     * index 0 and 1 pick the first and second.
     */
    private fun battle(vararg tracks: Track) = Battle(9).apply { uid = "ba:9"; this.tracks = tracks.toMutableList() }
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Before
    fun signIn() {
        // The context must be set before saveProfile and before any model resolves a string.
        ResourceHelper.context = RuntimeEnvironment.getApplication()
        AppSettings.saveProfile(user(1))
    }

    @Test
    fun battleStatusFollowsWinnerAndMyTrack() {
        // Track 1 belongs to user 1, so this battle is mine and the other track is id 2.
        val mineFirst = battle(track(1, 1), track(2, 2))
        assertTrue(BattleKt.isMine(mineFirst))
        assertEquals(2, BattleKt.getOtherUserTrack(mineFirst).trackId)
        // apply mutates the same battle, so each line overwrites winner. Winner acts as a 1-based
        // position with 0 as a draw: 1 hits my first track (WON), 2 the other (LOSE).
        assertEquals(BattleResult.WON, BattleKt.getStatus(mineFirst.apply { winner = 1 }))
        assertEquals(BattleResult.LOSE, BattleKt.getStatus(mineFirst.apply { winner = 2 }))
        assertEquals(BattleResult.DRAW, BattleKt.getStatus(mineFirst.apply { winner = 0 }))
        // Here my track is second, so winner 2 is WON. Because track and user ids coincide in
        // mineFirst, this is the case that shows winner is a position, not an id.
        assertEquals(BattleResult.WON, BattleKt.getStatus(battle(track(2, 2), track(1, 1)).apply { winner = 2 }))
        // Neither track belongs to user 1.
        assertFalse(BattleKt.isMine(battle(track(3, 3), track(2, 2))))
    }

    @Test
    fun playbackItemOfBattle() {
        // Index 1 picks the second track, so the id is 2 and the name is "t2".
        val item = PlaybackItem(battle(track(1, 1), track(2, 2)), 1)
        assertEquals(2, item.currentTrackId)
        assertEquals("t2", item.trackName)
        assertTrue(item.isValidItem)
        assertTrue(PlaybackItemKt.isMine(item))
        // Index 5 is past both tracks, giving a null track, id -1 and the empty-track title
        // string.
        val pastEnd = PlaybackItem(battle(track(1, 1), track(2, 2)), 5)
        assertNull(pastEnd.currentTrack)
        assertEquals(-1, pastEnd.currentTrackId)
        assertEquals(string(R.string.track_empty_title), pastEnd.trackName)
        // With three tracks the item is not valid.
        assertFalse(PlaybackItem(battle(track(1, 1), track(2, 2), track(3, 3))).isValidItem)
    }

    @Test
    fun playbackItemOfInviteBeatAndDraft() {
        val track = track(4, 2)
        val invite = PlaybackItem(Invite().apply { this.track = track })
        assertTrue(invite.isInvite && invite.isTrack)
        // An invite item equals a plain item made from the invite's track.
        assertEquals(PlaybackItem(track), invite)
        // Items match by uid alone: the bare Track(4) has no name or user, only "tr:4".
        assertTrue(PlaybackItemKt.isSameUidItem(invite, PlaybackItem(Track(4).apply { uid = "tr:4" })))

        // The url names a preview file, and the expected name is "B" plus the preview suffix
        // string.
        val beat = Beat(3, "B", null, null, false).apply { url = "http://host/beats/b_preview.mp3" }
        val beatItem = PlaybackItem(beat = beat)
        assertEquals("B " + string(R.string.beat_name_suffix_preview), beatItem.trackName)
        // The beat item's uid is built from beat id 3.
        assertEquals("be:3", beatItem.uid)

        val draft = PlaybackItem(draft = DraftItem(userId = 1, name = "D"))
        assertEquals("D " + string(R.string.player_draft_name_suffix), draft.trackName)
        // Draft userId 1 is the signed-in user, so the name comes from the saved profile.
        assertEquals("name1", draft.userName)
        // A draft by user 2, who is not the saved profile, names the user "Unknown".
        assertEquals("Unknown", PlaybackItem(draft = DraftItem(userId = 2)).userName)
    }

    @Test
    fun trackAndPlaylistOwnership() {
        assertTrue(isMine(track(1, 1)))
        // A null track is never mine.
        assertFalse(isMine(null))
        // A contest uid "to:1" makes a tournament track; a blank uid " " does not.
        assertTrue(track(1, 1).apply { contest = Contest("to:1") }.isTournamentTrack)
        assertFalse(track(1, 1).apply { contest = Contest(" ") }.isTournamentTrack)
        assertEquals("t1", getTrackNameSafe(track(1, 1), "x"))
        // A track without a name falls back to the given default "x".
        assertEquals("x", getTrackNameSafe(Track(), "x"))

        // The negative id in "pl:-2" makes the playlist local and mine without any user set.
        val local = Playlist().apply { uid = "pl:-2" }
        assertTrue(PlaylistKt.isLocal(local) && PlaylistKt.isMine(local))
        // Owned by user 2 with origin "EXPERT_TRACKS": neither local nor mine, but an
        // expert-tracks playlist.
        val others = Playlist().apply { uid = "pl:2"; user = user(2); origin = "EXPERT_TRACKS" }
        assertFalse(PlaylistKt.isLocal(others) || PlaylistKt.isMine(others))
        assertTrue(PlaylistKt.isExpertTracks(others))
    }

    @Test
    fun onboardingTypeIsStoredByName() {
        // Onboarding.type is shared state, and REGISTER's string follows whichever type is
        // currently set. The test ends on STANDARD.
        Onboarding.type = Onboarding.Type.EASYMIX
        assertEquals(Onboarding.Type.EASYMIX, Onboarding.type)
        assertEquals(R.string.onboarding_task_easymix_completed, Onboarding.Task.REGISTER.nameStringRes)
        Onboarding.type = Onboarding.Type.STANDARD
        assertEquals(R.string.onboarding_task_download_app, Onboarding.Task.REGISTER.nameStringRes)
        // ADD_BIO's string does not depend on the type.
        assertEquals(R.string.onboarding_task_add_bio, Onboarding.Task.ADD_BIO.nameStringRes)
    }

    @Test
    fun commentFlags() {
        // Fills NewComment's thirteen arguments with fixed values; only createdAt, editedAt and
        // the spam and mine flags vary.
        fun comment(createdAt: Long, editedAt: Long?, spam: Boolean = false, mine: Boolean = false) =
            NewComment("cm:1", createdAt, editedAt, false, 0, 0, null, null, false, null, spam, mine, false)
        // Edited only when editedAt is present and differs from createdAt: 100/100 no, 100/101
        // yes, 100/null no.
        assertFalse(NewCommentContractKt.isEdited(comment(100, 100)))
        assertTrue(NewCommentContractKt.isEdited(comment(100, 101)))
        assertFalse(NewCommentContractKt.isEdited(comment(100, null)))
        // isSpam holds for a comment flagged mine even with the spam argument false, and fails
        // when both are false.
        assertTrue(NewCommentContractKt.isSpam(comment(0, null, mine = true)))
        assertFalse(NewCommentContractKt.isSpam(comment(0, null)))
        assertTrue(NewCommentContractKt.isEditable(comment(0, null)))
    }

    @Test
    fun uidMainPart() {
        // The main part keeps the first two colon-separated parts, "ba:12:x" → "ba:12". A uid with
        // no id gives "ba:null".
        assertEquals("ba:12", FeedKt.getUidMainPart(Battle().apply { uid = "ba:12:x" }))
        assertEquals("ba:null", FeedKt.getUidMainPart(Battle().apply { uid = "ba" }))
    }
}
