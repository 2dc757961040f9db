/*
 * Declares every action a rendered activity can trigger. Each default body only forwards the
 * activity to onAnyActionHandled, whose own default does nothing, so implementers override just
 * the actions they support. An override that neither calls super nor onAnyActionHandled skips that
 * shared hook for its action.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.section.myactivity.users.UsersScreenType
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.activity.crew.NewJoinCrewRequestDto
import com.zenratra.battleme.v2.model.news.Feed

interface CallbacksSpec {
    /**
     * This is the one hook that all default action bodies reach. Overriding it lets an
     * implementation react once to whichever action was handled.
     */
    fun onAnyActionHandled(activityDto: ActivityDto) {
        // do nothing
    }

    /**
     * The battle DTOs' click lambdas call this with their Battle as the feed. The default ignores
     * feed and only reports the activity.
     */
    fun openFeed(activityDto: ActivityDto, feed: Feed) {
        onAnyActionHandled(activityDto)
    }

    fun openUser(activityDto: ActivityDto, item: User) {
        onAnyActionHandled(activityDto)
    }

    fun openDeeplink(activityDto: ActivityDto, links: List<String>?) {
        onAnyActionHandled(activityDto)
    }

    /**
     * feed defaults to null, so callers without related content can omit it. The default body
     * ignores usersId, usersScreenType and feed.
     */
    fun openUsers(activityDto: ActivityDto, usersId: String, usersScreenType: UsersScreenType, feed: Feed? = null) {
        onAnyActionHandled(activityDto)
    }


    /**
     * deepLink is optional here and in openChat. Default bodies never read it.
     */
    fun openComment(activityDto: ActivityDto, content: Feed, deepLink: String? = null) {
        onAnyActionHandled(activityDto)
    }

    /**
     * This and the following typed actions accept only one concrete DTO type, so callers must hold
     * that type to invoke them.
     */
    fun openVisitors(activityDto: ViewedProfileActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun openCharts(activityDto: TrackRatingActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun openDailyReward(activityDto: ActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun openCareer(activityDto: CompleteCareerActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun openStats(activityDto: TrackPlaybackWeeklyStatisticsActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun followUser(activityDto: ProfileFollowedActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun unfollowUser(activityDto: ProfileFollowedActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun startJudging(activityDto: ActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun trackJudged(activityDto: TrackJudgedActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun sendToHot(activityDto: ActivityDto) {
        onAnyActionHandled(activityDto)
    }

    fun openChat(activityDto: ActivityDto, chatId: String, deepLink: String? = null) {
        onAnyActionHandled(activityDto)
    }

    /**
     * Accept and decline both end in onAnyActionHandled by default. An implementation overriding
     * only that hook cannot tell them apart.
     */
    fun onAcceptJoinCrew(activityDto: NewJoinCrewRequestDto) {
        onAnyActionHandled(activityDto)
    }

    fun onDeclineJoinCrew(activityDto: NewJoinCrewRequestDto) {
        onAnyActionHandled(activityDto)
    }

    fun openCrew(activityDto: ActivityDto, item: Crew) {
        onAnyActionHandled(activityDto)
    }
}
