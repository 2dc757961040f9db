/*
 * Describes a masterclass: its beat, track, author and timed bars, with lyrics derived from the
 * bars.
 */
package com.zenratra.battleme.v2.model.masterclass

import com.zenratra.battleme.v2.model.User

data class Masterclass(
    val uid: String,
    val bars: List<MasterclassBar>,
    val beatId: Int,
    val beatName: String?,
    val beatUrl: String,
    val trackUrl: String,
    val recordsCount: Int,

    val startingTipMs: Int,

    val name: String?,
    val author: User?,
    val imgUrl: String?
) {
    /**
     * Rebuilt on each read; each bar's text is followed by a newline, so ["a","b"] gives "a\nb\n".
     */
    val lyrics: String
        get() = bars.map { it.text }.fold(StringBuilder()) { acc, i -> acc.append("$i\n") }.toString()
}
