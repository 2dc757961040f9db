package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.activity.battle.BattleCreatedActivityDto;
import com.zenratra.battleme.v2.model.activity.battle.BattleFinishedActivityDto;
import com.zenratra.battleme.v2.model.activity.crew.CrewJoinRequestAcceptedDto;
import com.zenratra.battleme.v2.model.activity.crew.CrewJoinRequestDeclinedDto;
import com.zenratra.battleme.v2.model.activity.crew.NewCrewMemberJoinedDto;
import com.zenratra.battleme.v2.model.activity.crew.NewJoinCrewRequestDto;

import java.util.Map;

import unnamed.GG;
import unnamed.P70;

/**
 * Maps each activity type code to the class that represents it.
 */
public final class ActivityDtoKt {
    /**
     * Keys must match the ActivityType constants; adding a type needs both a constant and an entry
     * here, or the code has no class. Each key appears once here, because a repeated key in the
     * built map would leave only one class for that code. UNKNOWN maps to UnknownActivityDto, so a
     * lookup by that code finds a class. The companion argument is unused and only attaches the
     * function to ActivityDto.Companion.
     */
    public static final Map<Integer, Class<? extends ActivityDto>> getAvailableDtos(ActivityDto.Companion companion) {
        return GG.g(P70.a(Integer.valueOf(14), CrewJoinRequestAcceptedDto.class), P70.a(Integer.valueOf(4), PlaylistFollowedActivityDto.class), P70.a(Integer.valueOf(3), JudgeTicketReadyActivityDto.class), P70.a(Integer.valueOf(11), TrackAddedIntoPublicPlaylistActivityDto.class), P70.a(Integer.valueOf(15), CrewJoinRequestDeclinedDto.class), P70.a(Integer.valueOf(5), PlaylistFollowedCollapsedActivityDto.class), P70.a(Integer.valueOf(9), TrackFeaturedActivityDto.class), P70.a(Integer.valueOf(1), TrackPlaybackThresholdReachedActivityDto.class), P70.a(Integer.valueOf(2), TrackLikeThresholdReachedActivityDto.class), P70.a(Integer.valueOf(7), ProfileFollowedCollapsedActivityDto.class), P70.a(Integer.valueOf(6), ProfileFollowedActivityDto.class), P70.a(Integer.valueOf(16), ReferralSignUpDto.class), P70.a(Integer.valueOf(12), NewCrewMemberJoinedDto.class), P70.a(Integer.valueOf(8), TrackJudgedActivityDto.class), P70.a(Integer.valueOf(13), NewJoinCrewRequestDto.class), P70.a(Integer.valueOf(10), BattleFeaturedActivityDto.class), P70.a(Integer.valueOf(27), ChatAddedToGroupActivityDto.class), P70.a(Integer.valueOf(18), CompleteCareerActivityDto.class), P70.a(Integer.valueOf(22), DailyRewardClaimedActivityDto.class), P70.a(Integer.valueOf(21), DailyRewardReadyActivityDto.class), P70.a(Integer.valueOf(17), SendToHotFeedActivityDto.class), P70.a(Integer.valueOf(19), TrackPlaybackWeeklyStatisticsActivityDto.class), P70.a(Integer.valueOf(23), TrackRatingActivityDto.class), P70.a(Integer.valueOf(20), ViewedProfileActivityDto.class), P70.a(Integer.valueOf(30), TrackVoteActivityDto.class), P70.a(Integer.valueOf(31), BattleVoteActivityDto.class), P70.a(Integer.valueOf(33), PhotoVoteActivityDto.class), P70.a(Integer.valueOf(34), TrackVoteCollapsedActivityDto.class), P70.a(Integer.valueOf(35), BattleVoteCollapsedActivityDto.class), P70.a(Integer.valueOf(37), PhotoVoteCollapsedActivityDto.class), P70.a(Integer.valueOf(24), CommentCommonActivityDto.class), P70.a(Integer.valueOf(25), CommentMentionActivityDto.class), P70.a(Integer.valueOf(26), CommentReplyActivityDto.class), P70.a(Integer.valueOf(32), CommentVoteActivityDto.class), P70.a(Integer.valueOf(36), CommentVoteCollapsedActivityDto.class), P70.a(Integer.valueOf(28), BattleCreatedActivityDto.class), P70.a(Integer.valueOf(29), BattleFinishedActivityDto.class), P70.a(Integer.valueOf(38), TournamentStartedActivityDto.class), P70.a(Integer.valueOf(39), TournamentEndedActivityDto.class), P70.a(Integer.valueOf(40), CustomActivityDto.class), P70.a(Integer.valueOf(41), TrackJudgedCollapsedActivityDto.class), P70.a(Integer.valueOf(ActivityType.UNKNOWN), UnknownActivityDto.class));
    }
}
