/*
 * Checks what activity rows show and do: the text of each messageSpec, the callbacks an onClick
 * fires, the follow buttons, and the JSON key that fills each feed DTO's item. message() casts a
 * DTO's own activityClass.messageSpec back to the DTO's type and formats it with the Robolectric
 * context. Expected texts are therefore built from the same string resources with the arguments
 * the spec should pass. click() runs an onClick with a recording CallbacksSpec and returns one
 * flat list of callback names and arguments, so route and arguments are compared together.
 */
package com.zenratra.battleme.v2.model.activity

import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.zenratra.battleme.R
import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.battle.BattleCreatedActivityDto
import com.zenratra.battleme.v2.model.activity.crew.NewCrewMemberJoinedDto
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.top.TopFilter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Messages, click targets and JSON names of the activity rows. */
@RunWith(RobolectricTestRunner::class)
class ActivitySpecsTest {

    private val c: Context = RuntimeEnvironment.getApplication()
    private val date = Date(0)

    /**
     * The follow state is set through setFollowed, which the follow-button test relies on.
     */
    private fun user(name: String, followed: Boolean = false) = User().apply { userName = name; setFollowed(followed) }

    private fun track(uid: String) = Track().apply { this.uid = uid; name = "Song" }

    /**
     * The comment's text is "Nice" by Ann. Its parentUid defaults to the track uid "tr:1".
     */
    private fun comment(uid: String, parentUid: String = "tr:1") =
        Comment(uid, 0, null, false, 0, 0, "Nice", user("Ann"), false, null, false, false, false, parentUid, false, false)

    /**
     * The spec is generic in the DTO type, so it has to be cast back before format accepts dto.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ActivityDto> message(dto: T) = (dto.activityClass.messageSpec as MessageSpec<T>).format(c, dto)

    @Suppress("UNCHECKED_CAST")
    private fun click(onClick: Any?, dto: ActivityDto): List<Any?> {
        // Each callback appends its name and then its arguments, in call order.
        val calls = mutableListOf<Any?>()
        val callbacks = object : CallbacksSpec {
            override fun openComment(activityDto: ActivityDto, content: Feed, deepLink: String?) { calls.addAll(listOf("comment", content, deepLink)) }
            override fun openUsers(activityDto: ActivityDto, usersId: String, usersScreenType: UsersScreenType, feed: Feed?) { calls.addAll(listOf("users", usersId, usersScreenType, feed)) }
            override fun followUser(activityDto: ProfileFollowedActivityDto) { calls += "follow" }
            override fun unfollowUser(activityDto: ProfileFollowedActivityDto) { calls += "unfollow" }
        }
        (onClick as (CallbacksSpec, ActivityDto) -> Unit)(callbacks, dto)
        return calls
    }

    @Test
    fun collapsedMessagePicksStringByTotalUsersAndCountsTheRest() {
        val users = listOf(user("A"), user("B"))
        // Two users are named and total counts all of them. The string is chosen by total (one,
        // two, other) and gets total minus two: 1 → -1, 2 → 0, 7 → 5.
        fun text(total: Int) = message(PhotoVoteCollapsedActivityDto(date, Photo(), users, total, "id"))
        assertEquals(c.getString(R.string.activity_collapsing_photo_vote_one, "A", "B", -1), text(1))
        assertEquals(c.getString(R.string.activity_collapsing_photo_vote_two, "A", "B", 0), text(2))
        assertEquals(c.getString(R.string.activity_collapsing_photo_vote_other, "A", "B", 5), text(7))
    }

    @Test
    fun messageStringFollowsRewardAndChartInterval() {
        val ann = user("Ann")
        // Reward 10 picks the reward string; reward 0 picks the no-reward string but still passes
        // 0.
        assertEquals(c.getString(R.string.activity_friend_registered, "Ann", 10), message(ReferralSignUpDto(10, date, ann)))
        assertEquals(c.getString(R.string.activity_friend_registered_no_reward, "Ann", 0), message(ReferralSignUpDto(0, date, ann)))
        fun rating(interval: Int) = message(TrackRatingActivityDto(date, 3, interval, track("tr:1")))
        // The interval is matched against TopFilter apiIds: MONTH and YEAR pick their strings, and
        // any other value such as -5 falls to the week string.
        assertEquals(c.getString(R.string.activity_top_track_month, "Song", 3), rating(TopFilter.MONTH.apiId))
        assertEquals(c.getString(R.string.activity_top_track_year, "Song", 3), rating(TopFilter.YEAR.apiId))
        assertEquals(c.getString(R.string.activity_top_track_week, "Song", 3), rating(-5))
    }

    @Test
    fun commentLikeNamesItsParentAndOnlyKnownParentsShow() {
        val liker = user("Bob")
        val onTrack = CommentVoteActivityDto(date, comment("cm:2"), track("tr:1"), null, liker)
        // The arguments are the liker, the parent track's name and the comment text.
        assertEquals(c.getString(R.string.activity_like_comment_track_one, "Bob", "Song", "Nice"), message(onTrack))
        assertTrue(onTrack.isKnown())
        assertEquals(5, onTrack.textCollapsingMaxLines)
        // A parent with the user-prefixed uid "u:4" is not a known parent, so the row is not
        // known.
        assertFalse(onTrack.copy(parent = Battle().apply { uid = "u:4" }).isKnown())
    }

    @Test
    fun commentRowOpensParentCommentElseParentAtThisComment() {
        // The reply's parentUid points at comment "cm:1" rather than a track.
        val reply = comment("cm:2", "cm:1")
        val parentComment = comment("cm:1")
        val top = CommentVoteActivityDto(date, reply, track("tr:1"), null, user("Bob"))
        // Without parentComment, the click opens the parent track with the reply's uid "cm:2" as
        // the deep link.
        assertEquals(listOf("comment", top.parent, "cm:2"), click(top.activityClass.onClick, top))
        val nested = top.copy(parentComment = parentComment)
        // With parentComment set, that comment is opened instead, with the same deep link.
        assertEquals(listOf("comment", parentComment, "cm:2"), click(nested.activityClass.onClick, nested))
    }

    @Test
    fun followButtonMatchesFollowStateAndJudgesListOpensForTheTrack() {
        val followed = ProfileFollowedActivityDto(date, user("Ann", followed = true))
        // A followed user gets an inline button with the following_verb label whose click
        // unfollows. A user not followed gets a single button whose click follows.
        val button = (followed.activityClass as SpecActivityClass<*>).rightSpec as InlineButtonSpec<*>
        assertEquals(R.string.following_verb, button.buttonResId)
        assertEquals(listOf("unfollow"), click(button.onClick, followed))
        val notFollowed = ProfileFollowedActivityDto(date, user("Ann"))
        assertEquals(listOf("follow"), click(((notFollowed.activityClass as SpecActivityClass<*>).rightSpec as SingleButtonSpec<*>).onClick, notFollowed))

        val song = track("tr:9")
        val judged = TrackJudgedCollapsedActivityDto(date, listOf(user("A")), song, 4, "list")
        // The judges list opens the users screen with the DTO's list id "list", type JUDGES and
        // the track as feed.
        assertEquals(listOf("users", "list", UsersScreenType.JUDGES, song), click(judged.activityClass.onClick, judged))
    }

    @Test
    fun itemIsReadFromItsJsonName() {
        // Each DTO class is paired with the JSON key its item field is read from.
        val names = mapOf(
            TrackVoteActivityDto::class.java to "track", BattleVoteActivityDto::class.java to "battle",
            PhotoVoteActivityDto::class.java to "photo", PlaylistFollowedActivityDto::class.java to "playlist",
            TournamentEndedActivityDto::class.java to "contest", TrackJudgedCollapsedActivityDto::class.java to "track",
            BattleCreatedActivityDto::class.java to "battle", NewCrewMemberJoinedDto::class.java to "crew"
        )
        // User and Contest repeat Feed's uid field, which plain Gson refuses; the app's own gson
        // set-up (not in the build) decides which one it reads, so this one leaves Feed's out.
        val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
            // The match is on the declaring class, so only Feed's own uid is skipped while
            // subclasses keep theirs.
            override fun shouldSkipField(f: FieldAttributes) = f.declaringClass == Feed::class.java && f.name == "uid"
            override fun shouldSkipClass(clazz: Class<*>) = false
        }).create()
        for ((type, name) in names) {
            // activityType is the same 1 for every class and item is an empty object, so only the
            // key name decides whether item is filled.
            val dto = gson.fromJson("""{"activityType":1,"$name":{}}""", type)
            assertNotNull(type.simpleName, (dto as FeedActivityDto<*>).item)
        }
    }
}
