/*
 * Wraps one flag: whether Judging4Benjis is disabled.
 */
package com.zenratra.battleme.v2.model.expert

data class IsJudging4BenjisDisabled(
    val disabled: Boolean
)
