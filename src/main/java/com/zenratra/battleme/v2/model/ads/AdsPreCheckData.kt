package com.zenratra.battleme.v2.model.ads

/** Whether an ad may be shown for the unit now, and how many are left today. */
data class AdsPreCheckData(
    val canShow: Boolean,
    val remaining: Int?
)
