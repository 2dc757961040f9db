package com.zenratra.battleme.v2.model.collab

import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User

/** A collab: a track that several users record together. */
data class Collab(
    val id: Int,
    val name: String?,
    val comment: String?,
    val users: List<User>?,
    val track: Track?
)
