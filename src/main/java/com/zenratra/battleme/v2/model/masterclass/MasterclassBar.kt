/*
 * One text bar paired with its start time in milliseconds.
 */
package com.zenratra.battleme.v2.model.masterclass

data class MasterclassBar(
    val text: String,
    val startMs: Int,
)
