/*
 * Passes hand-written Parcelable models through an Android Parcel under Robolectric and checks
 * which fields come back and which are dropped or changed. There are two ways through. roundTrip
 * calls the model's own writeToParcel and reads the data back with a CREATOR the caller names.
 * parcelled goes through writeParcelable and readParcelable instead, so the class name is written
 * first and chooses the reader on the way back. Each test builds a model, sends it through one of
 * these helpers, and then checks single fields or equality.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.comment.ExpertScores
import com.zenratra.battleme.v2.model.mention.InviteAcceptedMention
import com.zenratra.battleme.v2.model.news.BattleComment
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.rest.response.SignInResponse
import com.zenratra.battleme.v2.model.statistics.Visitor
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.model.tournament.ContestState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Hand-written Parcelables: what is written comes back in the same fields. */
@RunWith(RobolectricTestRunner::class)
class ModelParcelTest {

    /**
     * writeToParcel writes no class name, so the caller must pass the CREATOR that matches the
     * writer's field order. A mismatch reads fields out of step rather than failing at once.
     */
    private fun <T> roundTrip(item: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            item.writeToParcel(parcel, 0)
            // Rewinds to the first written byte. Without this the read starts at the end of the
            // data and gets nothing that was written.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            // Runs even when createFromParcel throws, so the pooled Parcel is always given back.
            // By the time it runs, the returned object has already been built.
            parcel.recycle()
        }
    }

    /** As a Bundle or Intent carries it: the class name, then the body read by that class's CREATOR. */
    @Suppress("DEPRECATION")
    private fun <T : Parcelable> parcelled(item: T): T? {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(item, 0)
            parcel.setDataPosition(0)
            // The class name read from the stream is resolved with the test class's loader. The
            // result is cast to T without a check.
            return parcel.readParcelable(javaClass.classLoader)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Sets isPremium to true, away from its default, so tests can see that a boolean survives the
     * trip.
     */
    private fun user(uid: String, id: Int) = User().apply { this.uid = uid; userId = id; userName = "name$id"; isPremium = true }

    @Test
    fun track() {
        val track = Track(7).apply {
            uid = "tr:7"; ts = 99; name = "song"; user = user("u:1", 1); isVoted = true
            // A topic is set here only so the test can show it is lost, since the contest comes
            // back with a null topic.
            contest = Contest("to:3", topic = "topic"); judgedCount = 4
        }
        val back = roundTrip(track, Track.CREATOR)
        assertEquals("tr:7", back.uid)
        assertEquals(99, back.ts)
        assertEquals("song", back.name)
        assertEquals("u:1", back.user.uid)
        assertTrue(back.isVoted)
        // Only the contest's uid crosses the parcel.
        assertEquals("to:3", back.contest?.uid)
        assertNull(back.contest?.topic)
        assertEquals(4, back.judgedCount)
    }

    @Test
    fun battlePadsTracksToTwo() {
        // An empty track list is written, yet two tracks come back. Reading always leaves the
        // battle with exactly two slots.
        val battle = Battle(5).apply { uid = "ba:5"; tracks = mutableListOf(); winner = 2; finishedAt = 77 }
        val back = roundTrip(battle, Battle.CREATOR)
        assertEquals(5, back.battleId)
        assertEquals(2, back.tracks.size)
        assertEquals(2, back.winner)
        assertEquals(77, back.finishedAt)
    }

    @Test
    fun user() {
        val user = user("u:9", 9).apply { isFollowed = true; bio = "bio"; crew = Crew("cr:2"); trackCount = 3 }
        val back = roundTrip(user, User.CREATOR)
        assertEquals("u:9", back.uid)
        assertEquals(9, back.userId)
        assertEquals("name9", back.userName)
        assertTrue(back.isPremium)
        assertTrue(back.isFollowed)
        assertEquals("bio", back.bio)
        assertEquals("cr:2", back.crew.uid)
        assertEquals(3, back.trackCount)
    }

    @Test
    fun beatKeepsTagsAndLastFields() {
        // The fifth constructor argument is what comes back as isFree. The fields written after
        // the tags list are checked because reads are sequential, so a list read with the wrong
        // length would shift every later field.
        val beat = Beat(3, "beat", null, "img", true).apply { url = "u"; tags = listOf("a"); labelColor = "FF0000"; isEasyMix = true }
        val back = roundTrip(beat, Beat.CREATOR)
        assertEquals(listOf("a"), back.tags)
        assertEquals("img", back.imgUrl)
        assertEquals("FF0000", back.labelColor)
        assertTrue(back.isEasyMix)
        assertTrue(back.isFree)
    }

    @Test
    fun chat() {
        val chat = Chat().apply { uid = "c"; title = "t"; lastUpdatedAt = 5; isDeleted = true }
        val back = roundTrip(chat, Chat.CREATOR)
        assertEquals("t", back.title)
        assertEquals(5, back.lastUpdatedAt)
        // isOnline is never set, so this only shows that it comes back false.
        assertFalse(back.isOnline)
        assertTrue(back.isDeleted)
    }

    @Test
    fun comment() {
        // Positional arguments, with a null inside ExpertScores to show that a null nested value
        // survives. The check relies on Comment's equals, so it covers only the fields that equals
        // compares.
        val comment = Comment("cm:1", 10, null, true, 2, 3, "hi", user("u:4", 4), true, ExpertScores(1, null, 3),
            false, true, true, "tr:8", false, true)
        assertEquals(comment, roundTrip(comment, Comment.CREATOR))
    }

    @Test
    fun battleComment() {
        val comment = BattleComment(createdAt = 1, editedAt = 2, text = "t", user = user("u:1", 1), canDelete = true,
            commentLikedRepliedByContentOwners = emptyList(), commentedItem = Track(3).apply { uid = "tr:3" })
        // The commented item is a Track nested inside the comment, so this also runs Track's
        // writer and reader from within another model.
        assertEquals(comment, roundTrip(comment, BattleComment.CREATOR))
    }

    @Test
    fun playlist() {
        val playlist = Playlist().apply { uid = "pl:-1"; name = "mine"; user = user("u:2", 2); isPrivate = true; itemsCount = 6 }
        val back = roundTrip(playlist, Playlist.CREATOR)
        assertEquals("pl:-1", back.uid)
        assertEquals("mine", back.name)
        assertEquals(2, back.user?.userId)
        assertTrue(back.isPrivate)
        // isFollowed is left unset, so false is the expected value after the trip.
        assertFalse(back.isFollowed)
        assertEquals(6, back.itemsCount)
    }

    @Test
    fun photoAndCrew() {
        val photo = Photo().apply { uid = "ph:1"; user = user("u:1", 1); img = "img"; voteCount = 2; comment = "c" }
        val photoBack = roundTrip(photo, Photo.CREATOR)
        assertEquals("img", photoBack.img)
        assertEquals(2, photoBack.voteCount)
        assertEquals("c", photoBack.comment)
        val crew = Crew("cr:1").apply { name = "crew"; power = 8; firebaseChatId = "f" }
        val crewBack = roundTrip(crew, Crew.CREATOR)
        assertEquals("cr:1", crewBack.uid)
        assertEquals(8, crewBack.power)
        assertEquals("f", crewBack.firebaseChatId)
    }

    @Test
    fun playbackItemClampsIndexAndKeepsFlag() {
        val battle = Battle(1).apply { uid = "ba:1" }
        // Index -4 comes back as 0, so a negative battle track index is clamped on the trip. The
        // battle itself is compared with equals.
        val back = roundTrip(PlaybackItem(battle, -4, isPlayVideoAsAudio = true), PlaybackItem.CREATOR)
        assertEquals(0, back.battleWrapper?.battleTrackIndex)
        assertEquals(battle, back.battleWrapper?.battle)
        assertTrue(back.isPlayVideoAsAudio)
    }

    @Test
    fun contestState() {
        val state = ContestState("TRACK", "LABEL", "text", showVotes = true, canUploadFromLibrary = true)
        assertEquals(state, roundTrip(state, ContestState.CREATOR))
    }

    @Test
    fun enumsByOrdinalAndByName() {
        // Each enum has its own CREATOR, and the check is that the same constant comes back.
        assertEquals(Onboarding.Task.NEW_JOIN_CREW, roundTrip(Onboarding.Task.NEW_JOIN_CREW, Onboarding.Task.CREATOR))
        assertEquals(UsersScreenType.JUDGES, roundTrip(UsersScreenType.JUDGES, UsersScreenType.CREATOR))
    }

    @Test
    fun recommendedUserKeepsUserFields() {
        // The !! fails the test with a NullPointerException if readParcelable gives back null.
        val back = parcelled(RecommendedUser().apply { uid = "u:5"; userId = 5; userName = "name5" })!!
        assertEquals(listOf("u:5", 5, "name5"), listOf(back.uid, back.userId, back.userName))
    }

    @Test
    fun signInResponseKeepsProfileStatusAndOnboarding() {
        val response = SignInResponse().apply { userId = 8; userName = "me"; signInStatus = "new"; onboardingItemType = 2; onboardingItemId = 3 }
        val back = parcelled(response)!!
        assertEquals(listOf(8, "me", "new", 2, 3), listOf(back.userId, back.userName, back.signInStatus, back.onboardingItemType, back.onboardingItemId))
    }

    @Test
    fun referralUserKeepsDateRewardAndUser() {
        val back = parcelled(ReferralUser().apply { uid = "u:6"; userName = "ref"; referralDate = 123L; rewardSize = 10 })!!
        assertEquals(listOf("u:6", "ref", 123L, 10), listOf(back.uid, back.userName, back.referralDate, back.rewardSize))
    }

    @Test
    fun visitorKeepsViewer() {
        // The viewer's fields are read straight from the Visitor, along with lastViewTime from its
        // constructor.
        val back = parcelled(Visitor(1000L, user("u:4", 4).apply { isOnline = true; isFollowed = true }))!!
        assertEquals(listOf(1000L, "u:4", 4, "name4", true, true),
            listOf(back.lastViewTime, back.uid, back.userId, back.userName, back.isOnline, back.isFollowed))
    }

    @Test
    fun inviteAcceptedMentionKeepsItsClass() {
        val back = parcelled(InviteAcceptedMention().apply { uid = "mn:1" })
        // The object must come back as this exact class. That depends on the class name that
        // writeParcelable put ahead of the body.
        assertTrue(back is InviteAcceptedMention)
        assertEquals("mn:1", back!!.uid)
    }
}
