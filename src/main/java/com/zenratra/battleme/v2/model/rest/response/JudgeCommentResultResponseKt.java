/*
 * Adds a totalRewards extension for judge comment results, written as a static method whose
 * parameter is the receiver.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.expert.JudgeTrackResult;

public final class JudgeCommentResultResponseKt {
    // A positive substitute reward wins; otherwise the moderator's per-category rewards are summed
    public static final int getTotalRewards(JudgeCommentResultResponse $this$totalRewards) {
        float total;
        // A substitute reward of zero or below falls through to the moderator sum.
        if ($this$totalRewards.getSubstituteReward() > 0) {
            total = $this$totalRewards.getSubstituteReward();
        } else {
            JudgeTrackResult moderatorVote = $this$totalRewards.getModeratorVote();
            // Bars, delivery and impression each add 0 when the moderator vote or that category is
            // null, so a result with no moderator vote and no substitute totals 0.
            JudgeTrackResult.CommunityComparisonScore bars = moderatorVote != null ? moderatorVote.getBars() : null;
            float barsReward = bars != null ? bars.getReward() : 0.0f;
            JudgeTrackResult moderatorVote2 = $this$totalRewards.getModeratorVote();
            JudgeTrackResult.CommunityComparisonScore delivery = moderatorVote2 != null ? moderatorVote2.getDelivery() : null;
            float deliveryReward = delivery != null ? delivery.getReward() : 0.0f;
            float f = 0.0f;
            JudgeTrackResult moderatorVote3 = $this$totalRewards.getModeratorVote();
            if (moderatorVote3 != null) {
                JudgeTrackResult.CommunityComparisonScore impression = moderatorVote3.getImpression();
                if (impression != null) {
                    f = impression.getReward();
                }
            }
            total = barsReward + deliveryReward + f;
        }
        // The cast to int truncates toward zero: rewards of 1.5, 2.4 and 0.9 sum to 4.8 and return
        // 4.
        return (int) total;
    }
}
