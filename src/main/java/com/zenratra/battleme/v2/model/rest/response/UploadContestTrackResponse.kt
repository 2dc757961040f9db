/*
 * Holds the ContestTrack from the result field; null when it is absent.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.tournament.ContestTrack

data class UploadContestTrackResponse(
    val result: ContestTrack?
)
