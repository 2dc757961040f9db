package com.zenratra.battleme.v2.model

/** A beat that a user uploaded (not one of the library beats). */
data class CustomBeat(
    val id: Int,
    val name: String?,
    val bpm: Int,
    val url: String?,
    val imgUrl: String?,
    val opened: Boolean?,
    val user: User?
)
