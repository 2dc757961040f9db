/*
 * Both values are plain integers; the interface enforces no range on them.
 */
package com.zenratra.battleme.v2.model.activity

/**
 * Activity that reports a place within an interval.
 */
interface RatingActivityDto {
    val interval: Int

    val place: Int
}
