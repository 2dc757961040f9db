package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.expert.JudgeTrackResult

/**
 * The server's answer to a judge's comment (missing from the first commit; written from its
 * callers): the moderator's vote per category, or a substitute reward that replaces it when > 0.
 */
data class JudgeCommentResultResponse(val moderatorVote: JudgeTrackResult? = null, val substituteReward: Float = 0f)
