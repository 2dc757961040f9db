/*
 * Builds the lookup from numeric activity type code to the DTO class that represents it. Keys are
 * the ActivityType constants, 1 through 41 plus UNKNOWN, and each appears exactly once. A caller
 * can take an incoming code, look up its class here, and fall back to the UNKNOWN entry when a
 * code has no mapping.
 */
package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.activity.battle.BattleCreatedActivityDto;
import com.zenratra.battleme.v2.model.activity.battle.BattleFinishedActivityDto;
import com.zenratra.battleme.v2.model.activity.crew.CrewJoinRequestAcceptedDto;
import com.zenratra.battleme.v2.model.activity.crew.CrewJoinRequestDeclinedDto;
import com.zenratra.battleme.v2.model.activity.crew.NewCrewMemberJoinedDto;
import com.zenratra.battleme.v2.model.activity.crew.NewJoinCrewRequestDto;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ActivityDtoKt {
    /**
     * Builds a new read-only map with mapOf on every call, and iteration keeps the order the pairs
     * are listed in. A code with no entry, such as 42, makes Map.get return null, so the caller
     * must handle that case.
     */
    public static final Map<Integer, Class<? extends ActivityDto>> getAvailableDtos(ActivityDto.Companion companion) {
        // Each pair boxes its code with Integer.valueOf. For example, looking up 25 gives
        // CommentMentionActivityDto.class and looking up ActivityType.UNKNOWN gives
        // UnknownActivityDto.class. A new type needs both a constant in ActivityType and a pair
        // here; if two pairs ever shared a key, mapOf would keep only the later one.
        return MapsKt.mapOf(TuplesKt.to(Integer.valueOf(14), CrewJoinRequestAcceptedDto.class), TuplesKt.to(Integer.valueOf(4), PlaylistFollowedActivityDto.class), TuplesKt.to(Integer.valueOf(3), JudgeTicketReadyActivityDto.class), TuplesKt.to(Integer.valueOf(11), TrackAddedIntoPublicPlaylistActivityDto.class), TuplesKt.to(Integer.valueOf(15), CrewJoinRequestDeclinedDto.class), TuplesKt.to(Integer.valueOf(5), PlaylistFollowedCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(9), TrackFeaturedActivityDto.class), TuplesKt.to(Integer.valueOf(1), TrackPlaybackThresholdReachedActivityDto.class), TuplesKt.to(Integer.valueOf(2), TrackLikeThresholdReachedActivityDto.class), TuplesKt.to(Integer.valueOf(7), ProfileFollowedCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(6), ProfileFollowedActivityDto.class), TuplesKt.to(Integer.valueOf(16), ReferralSignUpDto.class), TuplesKt.to(Integer.valueOf(12), NewCrewMemberJoinedDto.class), TuplesKt.to(Integer.valueOf(8), TrackJudgedActivityDto.class), TuplesKt.to(Integer.valueOf(13), NewJoinCrewRequestDto.class), TuplesKt.to(Integer.valueOf(10), BattleFeaturedActivityDto.class), TuplesKt.to(Integer.valueOf(27), ChatAddedToGroupActivityDto.class), TuplesKt.to(Integer.valueOf(18), CompleteCareerActivityDto.class), TuplesKt.to(Integer.valueOf(22), DailyRewardClaimedActivityDto.class), TuplesKt.to(Integer.valueOf(21), DailyRewardReadyActivityDto.class), TuplesKt.to(Integer.valueOf(17), SendToHotFeedActivityDto.class), TuplesKt.to(Integer.valueOf(19), TrackPlaybackWeeklyStatisticsActivityDto.class), TuplesKt.to(Integer.valueOf(23), TrackRatingActivityDto.class), TuplesKt.to(Integer.valueOf(20), ViewedProfileActivityDto.class), TuplesKt.to(Integer.valueOf(30), TrackVoteActivityDto.class), TuplesKt.to(Integer.valueOf(31), BattleVoteActivityDto.class), TuplesKt.to(Integer.valueOf(33), PhotoVoteActivityDto.class), TuplesKt.to(Integer.valueOf(34), TrackVoteCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(35), BattleVoteCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(37), PhotoVoteCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(24), CommentCommonActivityDto.class), TuplesKt.to(Integer.valueOf(25), CommentMentionActivityDto.class), TuplesKt.to(Integer.valueOf(26), CommentReplyActivityDto.class), TuplesKt.to(Integer.valueOf(32), CommentVoteActivityDto.class), TuplesKt.to(Integer.valueOf(36), CommentVoteCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(28), BattleCreatedActivityDto.class), TuplesKt.to(Integer.valueOf(29), BattleFinishedActivityDto.class), TuplesKt.to(Integer.valueOf(38), TournamentStartedActivityDto.class), TuplesKt.to(Integer.valueOf(39), TournamentEndedActivityDto.class), TuplesKt.to(Integer.valueOf(40), CustomActivityDto.class), TuplesKt.to(Integer.valueOf(41), TrackJudgedCollapsedActivityDto.class), TuplesKt.to(Integer.valueOf(ActivityType.UNKNOWN), UnknownActivityDto.class));
    }
}
