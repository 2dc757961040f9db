package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.annotation.ProguardKeepClassField

/**
 * Complaint request: the uid of the reported item and the complaint text.
 */
data class ComplaintRequest(@ProguardKeepClassField val uid: String,
                            @ProguardKeepClassField val text: String)
