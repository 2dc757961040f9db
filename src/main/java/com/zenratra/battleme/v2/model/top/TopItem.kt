/*
 * Base for leaderboard entries that wrap an item together with rank and score figures. Equality
 * and hashing use only the id that each subclass supplies.
 */
package com.zenratra.battleme.v2.model.top

abstract class TopItem<out T> @JvmOverloads constructor(
    val rank: Int = 0,
    val score: Int = 0,
    val prevScore: Int = 0,
    val totalScore: Int = 0,
    val prevRank: Int = 0,
    val item: T) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of different runtime classes are unequal even when their ids match.
        if (javaClass != other?.javaClass) return false

        other as TopItem<*>

        return getId() == other.getId()
    }

    override fun hashCode(): Int {
        return getId()
    }

    abstract fun getId(): Int
}
