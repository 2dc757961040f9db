/*
 * A bottom spec whose only data is an ExpertScores value.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.comment.ExpertScores

data class ExpertBarsBottomSpec(val expertScores: ExpertScores) : BottomSpec()
