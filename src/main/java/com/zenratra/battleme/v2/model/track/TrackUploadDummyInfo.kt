package com.zenratra.battleme.v2.model.track

/** Answer of a dummy upload (POST tracks/dummy): the id to sync the real track with later. */
data class TrackUploadDummyInfo(
    val dummyTrackId: Int
)
